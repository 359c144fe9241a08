// Stand-in for the cocos2d-android engine: plays sound effects through Android's SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
    private static final SoundEngine shared = new SoundEngine();
    private final Map<Integer, Integer> sounds = new HashMap<>();
    private SoundPool pool;

    public static SoundEngine sharedEngine() {
        return shared;
    }

    /** Loads the raw resource once, playing it when loaded, and plays it again on later calls. */
    @SuppressWarnings("deprecation")
    public void playEffect(Context app, int resId) {
        if (pool == null) {
            pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            pool.setOnLoadCompleteListener((p, soundId, status) -> {
                if (status == 0) {
                    p.play(soundId, 1, 1, 0, 0, 1);
                }
            });
        }
        Integer soundId = sounds.get(resId);
        if (soundId == null) {
            sounds.put(resId, pool.load(app, resId, 1));
        } else {
            pool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
