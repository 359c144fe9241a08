// Stand-in for the cocos2d-android engine: a scene-graph node; it draws nothing.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
    private final List<CCNode> children = new ArrayList<>();
    private final List<CCAction> actions = new ArrayList<>();
    // selector -> {interval, time since the last call}
    private final Map<String, float[]> schedules = new LinkedHashMap<>();
    private CCNode parent;
    private int zOrder;
    private CGPoint position = CGPoint.ccp(0, 0);
    private float anchorX, anchorY, scaleX = 1, scaleY = 1, rotation;
    private boolean visible = true;
    protected CGSize contentSize = CGSize.make(0, 0);
    // Layers and scenes keep their origin at their position whatever their anchor (the engine's
    // isRelativeAnchorPoint); the anchor is then only the centre of scale and rotation.
    protected boolean relativeAnchor = true;

    public void addChild(CCNode child) {
        addChild(child, 0);
    }

    public void addChild(CCNode child, int z) {
        if (child.parent != null) {
            throw new IllegalStateException("child already added");
        }
        child.parent = this;
        child.zOrder = z;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z) {
            i--;
        }
        children.add(i, child);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (children.remove(child)) {
            child.parent = null;
            if (cleanup) {
                child.cleanup();
            }
        }
    }

    private void cleanup() {
        actions.clear();
        schedules.clear();
        for (CCNode child : children) {
            child.cleanup();
        }
    }

    /** The children in z order (equal z in the order they were added). */
    public List<CCNode> getChildren() {
        return children;
    }

    public CCNode getParent() {
        return parent;
    }

    public void setPosition(CGPoint p) {
        position = CGPoint.ccp(p.x, p.y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public void setScale(float s) {
        scaleX = scaleY = s;
    }

    /** Degrees, clockwise. */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    public CCAction runAction(CCAction action) {
        action.start(this);
        actions.add(action);
        return action;
    }

    public void stopAllActions() {
        actions.clear();
    }

    /** Calls the public method selector(float dt) every interval seconds while in the running scene. */
    public void schedule(String selector, float interval) {
        schedules.put(selector, new float[] { interval, 0 });
    }

    public void unschedule(String selector) {
        schedules.remove(selector);
    }

    /** One frame of dt seconds for this node and its children, while root is the running scene. */
    void tick(float dt, CCNode root) {
        for (CCAction action : new ArrayList<>(actions)) {
            if (actions.contains(action)) {
                action.step(dt);
                if (action.isDone()) {
                    actions.remove(action);
                }
            }
        }
        for (Map.Entry<String, float[]> e : new ArrayList<>(schedules.entrySet())) {
            float[] s = e.getValue();
            if (schedules.get(e.getKey()) == s && CCDirector.sharedDirector().getRunningScene() == root
                    && (s[1] += dt) >= s[0]) {
                float elapsed = s[1];
                s[1] = 0;
                try {
                    getClass().getMethod(e.getKey(), float.class).invoke(this, elapsed);
                } catch (InvocationTargetException ex) {
                    throw new RuntimeException(ex.getCause());
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        for (CCNode child : new ArrayList<>(children)) {
            if (CCDirector.sharedDirector().getRunningScene() != root) {
                return;
            }
            child.tick(dt, root);
        }
    }

    private float[] origin() {
        float x = position.x, y = position.y;
        if (!relativeAnchor) {
            x += anchorX * contentSize.width;
            y += anchorY * contentSize.height;
        }
        double r = Math.toRadians(rotation);
        return new float[] { x, y, (float) Math.cos(r), (float) Math.sin(r) };
    }

    /** A point in this node's space (origin at its bottom-left corner) in world (GL) coordinates. */
    public CGPoint convertToWorldSpace(float x, float y) {
        float[] o = origin();
        float lx = (x - anchorX * contentSize.width) * scaleX, ly = (y - anchorY * contentSize.height) * scaleY;
        float px = o[0] + lx * o[2] + ly * o[3], py = o[1] - lx * o[3] + ly * o[2];
        return parent == null ? CGPoint.ccp(px, py) : parent.convertToWorldSpace(px, py);
    }

    /** A world (GL) point in this node's space; the inverse of convertToWorldSpace. */
    public CGPoint convertToNodeSpace(float x, float y) {
        if (parent != null) {
            CGPoint p = parent.convertToNodeSpace(x, y);
            x = p.x;
            y = p.y;
        }
        float[] o = origin();
        float dx = x - o[0], dy = y - o[1];
        return CGPoint.ccp((dx * o[2] - dy * o[3]) / scaleX + anchorX * contentSize.width,
                (dx * o[3] + dy * o[2]) / scaleY + anchorY * contentSize.height);
    }
}
