/*
 * Builds in code the screen for posting a photo with a caption. It has a title bar with a
 * change-user button and a cancel button, a shadow strip, and a bordered body. The body holds the
 * user's avatar and name, a caption box capped at 200 characters with a counter, a submit button
 * and a fixed-size photo frame. The constructor reads the screen density once and then runs one of
 * two builders chosen by the orientation argument. Each builder creates fresh widgets and assigns
 * them to the shared fields. Every size is a dp value multiplied by that density, and the frames
 * get a one-pixel gray outline from the nested BorderShape.
 */
package com.meltavex.mobile.rmsdk.externaltools.photos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;

import java.io.IOException;

/**
 * Root is a LinearLayout that each builder fills with exactly three children in the same order:
 * the title bar, the shadow strip, then the body.
 */
class PhotoUploadView extends LinearLayout {
	// 宽高
	private int baseWidth;
	/**
	 * Orientation codes accepted by the constructor: 0 selects the landscape builder, and every
	 * other value, PORTAIT included, selects the portrait one.
	 */
	public static final int LANDSCAPE = 0;
	public static final int PORTAIT = 1;

	// 字符数定义
	public static final int CAPTION_MAX_LENGTH = 200;

	// 横屏比例
	private static final float LAND_PHOTO_SCALE = 0.5f;
	// 竖屏比例
	private static final float PORT_PHOTO_SCALE = 0.7586207f;

	// 文字字体
	private static final Typeface FONT = Typeface.DEFAULT_BOLD;
	// 文字大小
	private static final float TEXT_FONT_SIZE = 18;
	// 文字颜色
	private static final int TEXT_FONT_COLOR = Color.rgb(79, 79, 79);
	// 按钮字体大小
	private static final float BUTTON_FONT_SIZE = 14;
	// 按钮颜色
	private static final int BUTTON_FONT_COLOR = Color.WHITE;
	// 本地化
	private LocalizationUtil localizationUtil = LocalizationUtil
			.getInstance(getContext());
	/**
	 * Field initializers run right after super(activity) returns, so getContext() here already
	 * yields the activity, and both context and localizationUtil are ready before the constructor
	 * body reads the display metrics.
	 */
	private Context context = getContext();
	/**
	 * Pixels per dp, read once in the constructor; every size below is dp times density truncated
	 * by an int cast, e.g. the 44 dp title bar at density 1.5 is 66 px.
	 */
	private float density;
	// 计数
	TextView photoCaptionCounter;
	// 用户输入框
	EditText photoCaptionValue;
	// 主要图片
	ImageView photoImageView;
	// 应用头像
	ProfilePhotoView profilePhotoView;
	// 用户名显示
	ProfileNameView profileNameView;
	// 提交按钮
	Button submit;
	// 取消按钮
	Button cancel;
	// 切换用户
	Button changeUser;

	/**
	 * The orientation argument only picks which builder fills the view; the root itself always
	 * stacks vertically. If a builder throws IOException, only its message is logged and the
	 * constructor returns with the view built up to the failing step, so any widget field not yet
	 * reached stays null.
	 */
	public PhotoUploadView(Activity activity, int orientation) {
		super(activity);
		density = context.getResources().getDisplayMetrics().density;
		logger("density:" + density);
		// PORTAIT is 1, the same value LinearLayout uses for VERTICAL, so this stacks the title,
		// shadow and body from top to bottom.
		this.setOrientation(PORTAIT);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		this.setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(context, "rm_background.9.png"));

		try {
			// Unknown codes reach the default branch and get the portrait layout, the same as
			// PORTAIT.
			switch (orientation) {
			case LANDSCAPE:
				this.initLandscape();
				break;
			case PORTAIT:
				this.initPortrait();
				break;
			default:
				this.initPortrait();
				break;
			}
		} catch (IOException e) {
			logger(e.getMessage());
		}

	}

	// 竖屏初始化
	public void initPortrait() throws IOException {
		// Frame width is the screen width less 15 dp on each side, matching borderLayout's side
		// padding; e.g. 480 px at density 1.5 gives 480 - 45 = 435 px, and the frame height below
		// becomes (int)(435 * PORT_PHOTO_SCALE) = 330 px.
		baseWidth = (int) (this.context.getResources().getDisplayMetrics().widthPixels - 30 * density);
		
		// 标题行
		RelativeLayout titleLayout = new RelativeLayout(context);
		// 设置尺寸
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (44 * density)));
		// 设置背景
		titleLayout.setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(getContext(), "topbar"));

		// 左上角切换用户按钮
		changeUser = new Button(this.context);

		changeUser.setId(1);
		changeUser.setText(localizationUtil.getString("publish_photo_change_user_title"));
		changeUser.setTypeface(FONT);
		changeUser.setTextColor(BUTTON_FONT_COLOR);
		changeUser.setTextSize(BUTTON_FONT_SIZE);
		changeUser.setGravity(Gravity.CENTER);
		changeUser.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));

		// 设置布局的左边
		RelativeLayout.LayoutParams changeUserParam = new RelativeLayout.LayoutParams(
				(int) (84 * density), ViewGroup.LayoutParams.FILL_PARENT);
		// The button is 84 dp wide and FILL_PARENT tall inside the 44 dp bar, so after the 5 dp
		// top and bottom margins it is 34 dp tall, pinned to the left edge.
		changeUserParam.leftMargin = (int) (5 * density);
		changeUserParam.topMargin = (int) (5 * density);
		changeUserParam.bottomMargin = (int) (5 * density);
		changeUserParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayout.addView(changeUser, changeUserParam);

		cancel = new Button(this.context);
		cancel.setId(2);
		cancel.setText(localizationUtil.getString("publish_photo_button_cancel"));
		cancel.setTypeface(FONT);
		cancel.setTextColor(BUTTON_FONT_COLOR);
		cancel.setTextSize(BUTTON_FONT_SIZE);
		cancel.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));

		RelativeLayout.LayoutParams cancelLayoutParam = new RelativeLayout.LayoutParams(
				(int) (50 * density), ViewGroup.LayoutParams.FILL_PARENT);

		// 设置布局的右边
		cancelLayoutParam.rightMargin = (int) (5 * density);
		cancelLayoutParam.topMargin = (int) (5 * density);
		cancelLayoutParam.bottomMargin = (int) (5 * density);
		
		// The cancel button is pinned to the right end of the same bar with the same vertical
		// margins as changeUser. RelativeLayout places the two buttons independently, so changing
		// one button's width does not shift the other.
		cancelLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		titleLayout.addView(cancel, cancelLayoutParam);

		// 阴影
		ImageView shadow = new ImageView(context);

		// A 15 dp strip under the bar: the PNG is drawn as background, and the nine-patch shadow
		// on top is stretched by FIT_XY to the strip's full width and height.
		shadow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (15 * density)));
		shadow.setBackgroundDrawable(ViewUtils.loadDrawableFromAsset(context, "rm_snap_body_bg.png"));
		shadow.setImageDrawable(ViewUtils.loadNinePatchDrawableFromAsset(context, "rm_snap_body_shadow"));
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);

		// 主要布局
		LinearLayout borderLayout = new LinearLayout(context);
		borderLayout.setOrientation(LinearLayout.VERTICAL);
		int marginPxDelta = (int) (15 * density);
		// Padding is set on the left, right and bottom only, so the body starts directly under the
		// shadow. The 15 dp sides are the same 30 dp that baseWidth subtracts, which keeps the
		// photo frame exactly as wide as the padded body.
		borderLayout.setPadding(marginPxDelta, 0, marginPxDelta,
				marginPxDelta);
		borderLayout.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// 用户信息布局
		LinearLayout userInfoLayout = new LinearLayout(context);
		userInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams userInfoLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		userInfoLayoutParams.bottomMargin = (int) (5 * density);
		userInfoLayout.setLayoutParams(userInfoLayoutParams);

		// 头像显示的Layout
		LinearLayout profilePhotoViewLayout = new LinearLayout(context);
		profilePhotoViewLayout.setOrientation(LinearLayout.VERTICAL);
		profilePhotoViewLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		int pxDelta2 = (int) (2 * density);
		// The 2 dp padding keeps the avatar clear of this wrapper's edges, so the BorderShape
		// outline drawn around the wrapper's bounds is not covered by the image.
		profilePhotoViewLayout.setPadding(pxDelta2, pxDelta2, pxDelta2, pxDelta2);
		profilePhotoViewLayout.setBackgroundDrawable(new ShapeDrawable(new BorderShape()));

		profilePhotoView = new ProfilePhotoView(context);
		profilePhotoView.setLayoutParams(new LayoutParams((int) (50 * density), (int) (50 * density)));

		// 用户名，计数显示
		profileNameView = new ProfileNameView(context);
		profileNameView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		profileNameView.setPadding((int) (10 * density), 0, 0, 0);
		profileNameView.setTypeface(FONT);
		profileNameView.setTextSize(TEXT_FONT_SIZE);
		profileNameView.setTextColor(TEXT_FONT_COLOR);
		profileNameView.setGravity(Gravity.TOP);

		// 输入字数
		photoCaptionCounter = new TextView(context);
		photoCaptionCounter.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// The counter fills whatever width the row has left after the avatar and name. This
		// gravity then puts its text at the bottom-right of the row, whose height comes from the
		// framed avatar.
		photoCaptionCounter.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		photoCaptionCounter.setTextColor(Color.GRAY);
		photoCaptionCounter.setTextSize(14);
		// The 200 in this starting text is written out rather than taken from CAPTION_MAX_LENGTH,
		// so changing the limit means changing this string as well.
		photoCaptionCounter.setText("0/200");

		// 输入框布局
		LinearLayout captionLayout = new LinearLayout(context);
		LayoutParams captionLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// With weight 1, this wrapper absorbs the height borderLayout has left after the user row,
		// the submit row and the fixed-size photo frame, so the caption box grows or shrinks with
		// the screen.
		captionLayoutParam.weight = 1;
		captionLayout.setLayoutParams(captionLayoutParam);
		captionLayout.setOrientation(LinearLayout.VERTICAL);
		// 用户输入文字
		photoCaptionValue = new EditText(context);
		photoCaptionValue.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		photoCaptionValue.setHint(localizationUtil.getString("publish_photo_hint"));
		// Multi-line input with TOP gravity, so text starts at the top of the box and wraps
		// downward instead of scrolling sideways on one line.
		photoCaptionValue.setSingleLine(false);
		photoCaptionValue.setTextSize(14);
		photoCaptionValue.setGravity(Gravity.TOP);
		int pxDeltaMore = (int) (5 * density);
		photoCaptionValue.setPadding(pxDeltaMore, pxDeltaMore, pxDeltaMore, pxDeltaMore);
		photoCaptionValue.setBackgroundDrawable(new ShapeDrawable(new BorderShape()));

		// 限制输入值
		InputFilter[] filters = new InputFilter[1];
		// The length filter refuses any input, typed or pasted, that would push the text beyond
		// 200 characters. setFilters replaces the EditText's filter set, so this one-element array
		// is the only filter the box has.
		filters[0] = new InputFilter.LengthFilter(CAPTION_MAX_LENGTH);
		photoCaptionValue.setFilters(filters);
		// 提交按钮布局
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// RIGHT gravity pushes the fixed 80 x 36 dp submit button to the right end of this
		// full-width row.
		buttonLayout.setGravity(Gravity.RIGHT);

		// 提交按钮
		submit = new Button(context);
		LayoutParams submitLayoutParams = new LayoutParams((int) (80 * density),
				(int) (36 * density));
		submitLayoutParams.topMargin = (int) (5 * density);
		submitLayoutParams.bottomMargin = (int) (10 * density);

		submit.setLayoutParams(submitLayoutParams);
		submit.setText(localizationUtil.getString("publish_photo_button_title"));
		submit.setTypeface(FONT);
		submit.setTextColor(BUTTON_FONT_COLOR);
		submit.setTextSize(BUTTON_FONT_SIZE);
		submit.setGravity(Gravity.CENTER);
		submit.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));

		// 添加图片布局
		LinearLayout imageLayout = new LinearLayout(context);
		imageLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageLayout.setLayoutParams(new LayoutParams(baseWidth,
				(int) (baseWidth * PORT_PHOTO_SCALE)));
		imageLayout.setGravity(Gravity.CENTER);
		int pxDeltaPlus = (int) (2 * density);
		imageLayout.setPadding(pxDeltaPlus, pxDeltaPlus, pxDeltaPlus, pxDeltaPlus);
		imageLayout.setBackgroundDrawable(new ShapeDrawable(new BorderShape()));

		// 主要图片
		photoImageView = new ImageView(context);
		photoImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// 添加各个view
		this.addView(titleLayout);
		profilePhotoViewLayout.addView(profilePhotoView);
		userInfoLayout.addView(profilePhotoViewLayout);
		userInfoLayout.addView(profileNameView);
		userInfoLayout.addView(photoCaptionCounter);
		this.addView(shadow);
		borderLayout.addView(userInfoLayout);
		captionLayout.addView(photoCaptionValue);
		borderLayout.addView(captionLayout);
		buttonLayout.addView(submit);
		borderLayout.addView(buttonLayout);
		imageLayout.addView(photoImageView);
		borderLayout.addView(imageLayout);
		this.addView(borderLayout);
	}

	// 横屏初始化
	public void initLandscape() throws IOException {

		// In landscape the frame width comes from the screen height instead, less the same 30 dp;
		// e.g. 480 px at density 1.5 gives 435 px wide and (int)(435 * LAND_PHOTO_SCALE) = 217 px
		// high, since 217.5 truncates.
		baseWidth = (int) (this.context.getResources().getDisplayMetrics().heightPixels - 30 * density);
		// 标题行
		RelativeLayout titleLayout = new RelativeLayout(context);
		// 设置尺寸
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (44 * density)));
		// 设置背景
		titleLayout.setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(getContext(), "topbar"));

		// 左上角切换用户按钮
		changeUser = new Button(this.context);

		// The title bar and shadow strip from here on repeat initPortrait's line for line, so any
		// change to them has to be made in both builders.
		changeUser.setId(1);
		changeUser.setText(localizationUtil.getString("publish_photo_change_user_title"));
		changeUser.setTypeface(FONT);
		changeUser.setTextColor(BUTTON_FONT_COLOR);
		changeUser.setTextSize(BUTTON_FONT_SIZE);
		changeUser.setGravity(Gravity.CENTER);
		changeUser.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));

		// 设置布局的左边
		RelativeLayout.LayoutParams changeUserParam = new RelativeLayout.LayoutParams(
				(int) (84 * density), ViewGroup.LayoutParams.FILL_PARENT);
		changeUserParam.leftMargin = (int) (5 * density);
		changeUserParam.topMargin = (int) (5 * density);
		changeUserParam.bottomMargin = (int) (5 * density);
		changeUserParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayout.addView(changeUser, changeUserParam);

		cancel = new Button(this.context);
		cancel.setId(2);
		cancel.setText(localizationUtil.getString("publish_photo_button_cancel"));
		cancel.setTypeface(FONT);
		cancel.setTextColor(BUTTON_FONT_COLOR);
		cancel.setTextSize(BUTTON_FONT_SIZE);
		cancel.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));

		RelativeLayout.LayoutParams cancelLayoutParam = new RelativeLayout.LayoutParams(
				(int) (50 * density), ViewGroup.LayoutParams.FILL_PARENT);

		// 设置布局的右边
		cancelLayoutParam.rightMargin = (int) (5 * density);
		cancelLayoutParam.topMargin = (int) (5 * density);
		cancelLayoutParam.bottomMargin = (int) (5 * density);
		
		cancelLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleLayout.addView(cancel, cancelLayoutParam);

		// 添加阴影
		ImageView shadow = new ImageView(context);

		shadow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (15 * density)));
		shadow.setBackgroundDrawable(ViewUtils.loadDrawableFromAsset(context, "rm_snap_body_bg.png"));
		shadow.setImageDrawable(ViewUtils.loadNinePatchDrawableFromAsset(context, "rm_snap_body_shadow"));
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);

		// 主要布局
		LinearLayout borderLayout = new LinearLayout(context);
		int marginPxDelta = (int) (15 * density);
		borderLayout.setPadding(marginPxDelta, 0, marginPxDelta,
				marginPxDelta);
		borderLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Unlike portrait, the body runs left to right: a narrow avatar column, then a right
		// column taking all remaining width for the name, caption, photo and submit button.
		borderLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 左侧头像布局
		LinearLayout photoProfileLayout = new LinearLayout(context);
		photoProfileLayout.setOrientation(LinearLayout.VERTICAL);
		// The avatar column is only as wide as the framed 50 dp avatar, but it spans the whole
		// body height, leaving the space below the avatar empty.
		photoProfileLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 头像显示的Layout
		LinearLayout profilePhotoViewLayout = new LinearLayout(context);
		profilePhotoViewLayout.setOrientation(LinearLayout.VERTICAL);
		profilePhotoViewLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		int pxDelta2 = (int) (2 * density);
		profilePhotoViewLayout.setPadding(pxDelta2, pxDelta2, pxDelta2, pxDelta2);
		profilePhotoViewLayout.setBackgroundDrawable(new ShapeDrawable(
				new BorderShape()));
		profilePhotoView = new ProfilePhotoView(context);
		profilePhotoView.setLayoutParams(new LayoutParams((int) (50 * density), (int) (50 * density)));

		// 右侧布局
		LinearLayout borderRightLayout = new LinearLayout(context);
		borderRightLayout.setOrientation(LinearLayout.VERTICAL);
		borderRightLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		borderRightLayout.setPadding((int) (5 * density), 0, 0, 0);
		LinearLayout profileNameLayout = new LinearLayout(context);
		profileNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams profileNameLayoutLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (25 * density));
		profileNameLayout.setLayoutParams(profileNameLayoutLayoutParams);

		// 用户名
		profileNameView = new ProfileNameView(context);
		LayoutParams profileNameLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		profileNameLayoutParam.gravity = Gravity.TOP;
		profileNameView.setLayoutParams(profileNameLayoutParam);

		profileNameView.setTypeface(FONT);
		profileNameView.setTextSize(TEXT_FONT_SIZE);
		profileNameView.setTextColor(TEXT_FONT_COLOR);
		// 输入字数
		photoCaptionCounter = new TextView(context);
		photoCaptionCounter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		photoCaptionCounter.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		photoCaptionCounter.setTextColor(Color.GRAY);
		// BUTTON_FONT_SIZE is 14, the same value portrait writes as a literal for the counter and
		// caption, so both orientations size that text alike.
		photoCaptionCounter.setTextSize(BUTTON_FONT_SIZE);
		photoCaptionCounter.setText("0/200");

		// 输入文字:weight 1
		photoCaptionValue = new EditText(context);

		LayoutParams captionLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Here the weight sits on the EditText itself, a direct child of the vertical right
		// column, so the box takes the height left after the 25 dp name row and the
		// image-and-button row.
		captionLayoutParam.weight = 1;
		photoCaptionValue.setLayoutParams(captionLayoutParam);
		photoCaptionValue.setHint(localizationUtil.getString("publish_photo_hint"));
		photoCaptionValue.setSingleLine(false);
		photoCaptionValue.setTextSize(BUTTON_FONT_SIZE);
		photoCaptionValue.setGravity(Gravity.TOP);

		int pxDeltaMore = (int) (5 * density);
		photoCaptionValue.setPadding(pxDeltaMore, pxDeltaMore, pxDeltaMore, pxDeltaMore);

		photoCaptionValue.setBackgroundDrawable(new ShapeDrawable(
				new BorderShape()));
		// 限制输入值
		photoCaptionValue.setGravity(Gravity.TOP);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(CAPTION_MAX_LENGTH);
		photoCaptionValue.setFilters(filters);

		// 主图片和按钮排列布局：水平排列
		LinearLayout imageAndButtonLayout = new LinearLayout(context);
		imageAndButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageAndButtonLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// 主要图片布局
		LinearLayout imageViewLayout = new LinearLayout(context);
		imageViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams imageViewLayoutLayoutParams = new LayoutParams(baseWidth,
				(int) (baseWidth * LAND_PHOTO_SCALE));
		imageViewLayoutLayoutParams.topMargin = (int) (10 * density);
		imageViewLayout.setLayoutParams(imageViewLayoutLayoutParams);
		imageViewLayout.setGravity(Gravity.CENTER);
		int pxDeltaPlus = (int) (2 * density);
		imageViewLayout.setPadding(pxDeltaPlus, pxDeltaPlus, pxDeltaPlus, pxDeltaPlus);
		imageViewLayout.setBackgroundDrawable(new ShapeDrawable(
				new BorderShape()));

		// 主要图片
		photoImageView = new ImageView(context);
		photoImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// 提交按钮布局
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The button row takes the width beside the photo frame, and TOP | RIGHT gravity puts
		// submit in its top-right corner, 5 dp below the row's top.
		LayoutParams buttonLayoutLayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		buttonLayoutLayoutParams.topMargin = (int) (5 * density);
		buttonLayout.setLayoutParams(buttonLayoutLayoutParams);
		buttonLayout.setGravity(Gravity.TOP | Gravity.RIGHT);

		// 提交按钮
		submit = new Button(context);
		LayoutParams submitLayoutParams = new LayoutParams((int) (80 * density),
				(int) (36 * density));

		submit.setLayoutParams(submitLayoutParams);
		submit.setText(localizationUtil.getString("publish_photo_button_title"));
		submit.setTypeface(FONT);
		submit.setTextColor(BUTTON_FONT_COLOR);
		submit.setTextSize(BUTTON_FONT_SIZE);
		submit.setGravity(Gravity.CENTER);
		submit.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));

		// The root again receives the title, shadow and body in that order. Inside the right
		// column, the name row comes first, then the caption box, then the photo frame with submit
		// to its right.
		this.addView(titleLayout);
		profilePhotoViewLayout.addView(profilePhotoView);
		photoProfileLayout.addView(profilePhotoViewLayout);
		this.addView(shadow);
		borderLayout.addView(photoProfileLayout);

		profileNameLayout.addView(profileNameView);
		profileNameLayout.addView(photoCaptionCounter);

		borderRightLayout.addView(profileNameLayout);
		borderRightLayout.addView(photoCaptionValue);
		imageViewLayout.addView(photoImageView);
		imageAndButtonLayout.addView(imageViewLayout);
		buttonLayout.addView(submit);
		imageAndButtonLayout.addView(buttonLayout);
		borderRightLayout.addView(imageAndButtonLayout);
		borderLayout.addView(borderRightLayout);
		this.addView(borderLayout);
	}

	/**
	 * Writes at info level, tagged with the class's simple name.
	 */
	private void logger(String string) {
		Log.i(PhotoUploadView.class.getSimpleName(), string);
	}

	/**
	 * A Shape that only strokes an outline. It is wrapped in a ShapeDrawable and used as the
	 * background of the avatar frame, the caption box and the photo frame.
	 */
	private static class BorderShape extends Shape {
		// 边框颜色
		private int borderColor = Color.GRAY;
		// 边框宽度
		private int borderWidth = 1;

		public void draw(Canvas canvas, Paint paint) {
			// ShapeDrawable resizes its shape to the drawable's bounds before drawing, so w and h
			// are the framed view's size. The style, colour and stroke width are set on the
			// supplied paint at every draw, so each outline comes out as a gray 1 px frame.
			float w = this.getWidth();
			float h = this.getHeight();
			// draw border
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRect(0, 0, w, h, paint);
		}
	}

}
