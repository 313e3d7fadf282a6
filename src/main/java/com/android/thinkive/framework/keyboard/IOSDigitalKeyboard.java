/*
 * Builds a numeric keypad view tree in code and reports each key press to a KeyboardEventListener
 * as an integer code. The constructor assembles a 30 dp title bar above a body whose left part
 * holds four rows of three keys and whose right column holds delete and confirm. It then tags each
 * key with its code and calls styleKeys. styleKeys walks the tree, applies the cached colors from
 * IOSBaseKeyboard, and installs touch listeners that highlight a key on press and call onClick on
 * release. onClick forwards the key's tag to the listener, and getView returns the root for the
 * caller to attach.
 */
package com.android.thinkive.framework.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.util.ResourceUtil;
import com.android.thinkive.framework.util.ScreenUtil;
import com.android.thinkive.framework.view.RoundedCornerImageView;
import com.android.thinkive.framework.view.RoundedCornerTextView;

/**
 * @des 数字键盘
 */
public class IOSDigitalKeyboard extends IOSBaseKeyboard implements View.OnClickListener {

	/**
	 * Character codes 48 to 57 are '0' to '9'. styleKeys labels each digit key by casting its code
	 * to char, and the listener receives the same value.
	 */
	private int[] digitCodes = new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
	/**
	 * A pixel margin, not dp, placed around the key rows. It is static, so all instances share it.
	 */
	private static int keyGap = 2;
	/**
	 * A pixel left margin on the second and third key of each row, which leaves 1 px seams between
	 * keys.
	 */
	private int keySpacing = 1;
	Context context;
	private RoundedCornerTextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
	private RoundedCornerTextView keyDot;
	private RoundedCornerImageView shiftButton;
	private RoundedCornerTextView confirmButton;
	private RoundedCornerImageView deleteButton;
	private RelativeLayout rootLayout;
	private LinearLayout row1Layout, row2Layout, row3Layout, row4Layout, actionColumn, keyboardView;
	/**
	 * This stays null until setOnKeyboardActionListener is called, and presses are dropped while
	 * it is null.
	 */
	private KeyboardEventListener eventListener;

	public IOSDigitalKeyboard(Context context) {
		this.context = context;
		rootLayout = new RelativeLayout(context);
		// The title bar's colors are captured here. styleKeys never touches these plain views, so
		// setTheme leaves the title bar unchanged.
		rootLayout.setBackgroundColor(sIOSColorCMBBg);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) ScreenUtil.dpToPx(context, 30));
		rootLayout.setLayoutParams(rootLayoutParams);

		LinearLayout floatLayout = new LinearLayout(context);
		floatLayout.setOrientation(LinearLayout.HORIZONTAL);
		floatLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ImageView keyboardLogoImg = new ImageView(context);
		keyboardLogoImg.setImageResource(ResourceUtil.getResourceID(context,
				DRAWABLE, "ic_keyboard_ios_cmb_logo"));
		keyboardLogoImg.setScaleType(ScaleType.CENTER_INSIDE);
		floatLayout.addView(keyboardLogoImg, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		TextView keyboardTitleText = new TextView(context);
		keyboardTitleText.setText("示例安全键盘");
		keyboardTitleText.setTextColor(sIOSColorCMBFont);
		keyboardTitleText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams keyboardTitleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		keyboardTitleLayoutParams.leftMargin = (int) ScreenUtil.dpToPx(context, 8);
		floatLayout.addView(keyboardTitleText, keyboardTitleLayoutParams);

		RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		floatLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(floatLayout, floatLayoutParams);

		// 数字键盘第一行
		row1Layout = new LinearLayout(context);
		row1Layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		row1Layout.setOrientation(LinearLayout.HORIZONTAL);
		// The first key gets params without a margin. The next two share one params object that
		// adds the left margin, so with equal weights the three keys split the row evenly apart
		// from the 1 px seams.
		LinearLayout.LayoutParams klp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		klp.weight = 1.0f;
		key1 = new RoundedCornerTextView(context);
		key2 = new RoundedCornerTextView(context);
		key3 = new RoundedCornerTextView(context);
		key1.setLayoutParams(klp);
		LinearLayout.LayoutParams spacedKlp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		spacedKlp.weight = 1.0f;
		spacedKlp.leftMargin = keySpacing;
		key2.setLayoutParams(spacedKlp);
		key3.setLayoutParams(spacedKlp);
		row1Layout.addView(key1);
		row1Layout.addView(key2);
		row1Layout.addView(key3);

		// 数字键盘第二行
		row2Layout = new LinearLayout(context);
		row2Layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		row2Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams klp2 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		klp2.weight = 1.0f;
		key4 = new RoundedCornerTextView(context);
		key5 = new RoundedCornerTextView(context);
		key6 = new RoundedCornerTextView(context);
		key4.setLayoutParams(klp2);
		LinearLayout.LayoutParams spacedKlp2 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		spacedKlp2.weight = 1.0f;
		spacedKlp2.leftMargin = keySpacing;
		key5.setLayoutParams(spacedKlp2);
		key6.setLayoutParams(spacedKlp2);
		row2Layout.addView(key4);
		row2Layout.addView(key5);
		row2Layout.addView(key6);

		// 数字键盘第三行
		row3Layout = new LinearLayout(context);
		row3Layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		row3Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams klp3 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		klp3.weight = 1.0f;
		key7 = new RoundedCornerTextView(context);
		key8 = new RoundedCornerTextView(context);
		key9 = new RoundedCornerTextView(context);
		key7.setLayoutParams(klp3);
		LinearLayout.LayoutParams spacedKlp3 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		spacedKlp3.weight = 1.0f;
		spacedKlp3.leftMargin = keySpacing;
		key8.setLayoutParams(spacedKlp3);
		key9.setLayoutParams(spacedKlp3);
		row3Layout.addView(key7);
		row3Layout.addView(key8);
		row3Layout.addView(key9);

		// 数字键盘第四行
		row4Layout = new LinearLayout(context);
		row4Layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		row4Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams klp4 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		klp4.weight = 1.0f;
		keyDot = new RoundedCornerTextView(context);
		key0 = new RoundedCornerTextView(context);
		// The bottom-right key is an image view, so styleKeys styles it as a function button
		// rather than a text key.
		shiftButton = new RoundedCornerImageView(context);
		keyDot.setLayoutParams(klp4);
		LinearLayout.LayoutParams spacedKlp4 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		spacedKlp4.weight = 1.0f;
		spacedKlp4.leftMargin = keySpacing;
		key0.setLayoutParams(spacedKlp4);
		shiftButton.setLayoutParams(spacedKlp4);
		row4Layout.addView(keyDot);
		row4Layout.addView(key0);
		row4Layout.addView(shiftButton);

		//键盘右边动作按钮区域
		actionColumn = new LinearLayout(context);
		actionColumn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		actionColumn.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		actionButtonLayoutParams.weight = 1.0f;
		confirmButton = new RoundedCornerTextView(context);
		deleteButton = new RoundedCornerImageView(context);
		confirmButton.setLayoutParams(actionButtonLayoutParams);
		deleteButton.setLayoutParams(actionButtonLayoutParams);
		// Delete is added first so it sits above confirm, and equal weights give each half of the
		// column.
		actionColumn.addView(deleteButton);
		actionColumn.addView(confirmButton);

		keyboardView = new LinearLayout(context);
		keyboardView.setOrientation(LinearLayout.VERTICAL);
		keyboardView.setBackgroundColor(sIOSColorKeyboardBg);
		// The total height is fixed from KeyboardManager.KEYBOARD_HEIGHT in dp. The 30 dp title
		// bar takes its part, and the MATCH_PARENT key area below it takes the rest.
		int keyboardHeight = (int) ScreenUtil.dpToPx(context,
				KeyboardManager.KEYBOARD_HEIGHT);
		keyboardView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, keyboardHeight));

		LinearLayout keysView = new LinearLayout(context);
		keysView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		keysView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams keyRowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		keyRowLayoutParams.weight = 1.0f;
		// The outer rows get a margin only on their inner side, and the middle rows get one on
		// both sides. Each gap between rows is therefore 2 + 2 = 4 px, and the container's top
		// padding adds keyGap above row 1.
		keyRowLayoutParams.bottomMargin = keyGap;
		keysView.addView(row1Layout, keyRowLayoutParams);

		keyRowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		keyRowLayoutParams.weight = 1.0f;
		keyRowLayoutParams.topMargin = keyGap;
		keyRowLayoutParams.bottomMargin = keyGap;
		keysView.addView(row2Layout, keyRowLayoutParams);

		// Row 3 reuses row 2's params, so it gets the same top and bottom margins.
		keysView.addView(row3Layout, keyRowLayoutParams);

		keyRowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		keyRowLayoutParams.weight = 1.0f;
		keyRowLayoutParams.topMargin = keyGap;
		keysView.addView(row4Layout, keyRowLayoutParams);
		
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setPadding(0, keyGap, 0, 0);
		
		// Weights of 10 and 3 give the digit area 10/13 of the width (about 77%) and the action
		// column 3/13.
		LinearLayout.LayoutParams containerItemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		containerItemLayoutParams.weight = 10;
		container.addView(keysView, containerItemLayoutParams);
		
		containerItemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		containerItemLayoutParams.weight = 3;
		container.addView(actionColumn, containerItemLayoutParams);

		keyboardView.addView(rootLayout);
		keyboardView.addView(container);

		// 设置各个key对应的code
		key0.setTag(digitCodes[0]);
		key1.setTag(digitCodes[1]);
		key2.setTag(digitCodes[2]);
		key3.setTag(digitCodes[3]);
		key4.setTag(digitCodes[4]);
		key5.setTag(digitCodes[5]);
		key6.setTag(digitCodes[6]);
		key7.setTag(digitCodes[7]);
		key8.setTag(digitCodes[8]);
		key9.setTag(digitCodes[9]);
		confirmButton.setTag(-3);
		deleteButton.setTag(-5);
		keyDot.setTag(-26);
		shiftButton.setTag(-19);

		styleKeys(keyboardView);
	}

	/**设置主题*/
	@Override
	public void setTheme(short theme) {
		// Restyles after the base class refreshes the cached colors, because views keep the colors
		// they were given when styled.
		super.setTheme(theme);
		styleKeys(keyboardView);
	}

	/**设置键盘样式*/
	private void styleKeys(ViewGroup viewGroup){

		// This is a depth-first walk that recurses into every ViewGroup. Only
		// RoundedCornerTextView and RoundedCornerImageView leaves are styled, so the plain logo
		// image and title text are left as built.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof ViewGroup) {
				styleKeys((ViewGroup) child);
			} else if(child instanceof RoundedCornerTextView){
				RoundedCornerTextView textView = ((RoundedCornerTextView) child);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(20);
				textView.setTextColor(sIOSColorDefaultFont);
				setKeyHighlight(textView,false);
				// The tag is parsed through toString, so each styled text key needs one. The
				// constructor tags all ten digits, the dot and confirm.
				final int keyCode = Integer.valueOf(textView.getTag().toString());
				
				textView.setLongClickable(true);
				// setOnTouchListener replaces any earlier listener, so repeated setTheme calls do
				// not stack handlers.
				textView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Down highlights the key. Any other action except move, such as up or
						// cancel, restores the normal colors, so dragging keeps the highlight
						// until the finger lifts or the gesture is cancelled.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							setKeyHighlight(((RoundedCornerTextView)v),true);
                        } else if(MotionEvent.ACTION_MOVE != event.getAction()){
							setKeyHighlight(((RoundedCornerTextView)v), false);
						}

						// The press fires on ACTION_UP. Returning true consumes the whole gesture,
						// so the view's own click and long-click handling never runs and this is
						// the only path to onClick.
						if (MotionEvent.ACTION_UP == event.getAction()) {
							onClick(v);
						}
						return true;
					}
				});

				// Positive codes are digits, labelled by their char, so 55 becomes "7". Among the
				// negative codes, only confirm and the dot get a text label.
				if(keyCode > 0){
					textView.setText(String.valueOf((char) keyCode));
				}else {
					// 确认
					if(-3 == keyCode){
						// This runs after setKeyHighlight, so confirm's white 14 sp text overrides
						// the default font color. setKeyHighlight never changes confirm's text
						// color, so it stays white through presses.
						textView.setTextColor(0xFFFFFFFF);
						textView.setTextSize(14);
						textView.setText("确认");
					// 小数点
					} else if(-26 == keyCode){
						textView.setText(".");
					}
				}
				
			} else if(child instanceof RoundedCornerImageView){
				final RoundedCornerImageView view = (RoundedCornerImageView) child;
				// The (Integer) cast requires an Integer tag. The image keys are delete (-5) and
				// shift (-19).
				int buttonTag = (Integer) view.getTag();
				// Function image keys start on the default function background and switch to the
				// selected one while pressed. The icon is set again from the cached resource name
				// each time.
				view.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
				view.setScaleType(ScaleType.CENTER_INSIDE);
				view.setLongClickable(true);
				if (-5 == buttonTag) { // 删除按钮
					view.setImageResource(ResourceUtil.getResourceID(context, DRAWABLE, sIOSResNameDelete));
					view.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								view.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
								view.setImageResource(ResourceUtil.getResourceID(context, DRAWABLE, sIOSResNameDelete));
							} else if(MotionEvent.ACTION_MOVE != event.getAction()){
								view.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
								view.setImageResource(ResourceUtil.getResourceID(context, DRAWABLE, sIOSResNameDelete));
							}

							if (MotionEvent.ACTION_UP == event.getAction()) {
								onClick(v);
							}
							return true;
						}
					});
				} else if (-19 == buttonTag) { // 切换到全键盘
					// The press handling mirrors delete's and differs only in the icon name.
					view.setImageResource(ResourceUtil.getResourceID(context, DRAWABLE, sIOSResNameShiftFullKeyboard));
					view.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								view.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
								view.setImageResource(ResourceUtil.getResourceID(context, DRAWABLE, sIOSResNameShiftFullKeyboard));
							} else if(MotionEvent.ACTION_MOVE != event.getAction()){
								view.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
								view.setImageResource(ResourceUtil.getResourceID(context, DRAWABLE, sIOSResNameShiftFullKeyboard));
							}

							if (MotionEvent.ACTION_UP == event.getAction()) {
								onClick(v);
							}
							return true;
						}
					});
                }
			}
		}
	}

	/**设置按键高亮*/
	static void setKeyHighlight(RoundedCornerTextView textView,boolean isHighlight){
		// The tag must be an Integer. Confirm (-3) keeps fixed blue colors in both states and its
		// text color is not touched, while other keys switch background and font between the
		// selected and default colors.
		int keyCode = ((Integer) (textView.getTag())).intValue();
		if(isHighlight){
			if (keyCode == -3) {
				textView.setRoundedCornerBgColor(0xFF4A90E2);
				textView.setRoundedCornerFgColor(0x7F4A90E2);
			} else {
				textView.setRoundedCornerBgColor(sIOSColorSelectedKeyBg);
				textView.setTextColor(sIOSColorSelectedFont);
			}
		}else{
			// When released, the dot (-26) is the only other negative text key and gets a fixed
			// grey background. Digits get the theme's default key background.
			if(keyCode < 0){ //功能按键
				if(keyCode == -3){
					textView.setRoundedCornerBgColor(0xFF4A90E2);
					textView.setRoundedCornerFgColor(0x4a90e2);
				}else{
					textView.setRoundedCornerBgColor(0xFFDDDDDD);
					textView.setTextColor(sIOSColorDefaultFont);
				}
			}else{ // 普通按键
				textView.setRoundedCornerBgColor(sIOSColorDefaultKeyBg);
				textView.setTextColor(sIOSColorDefaultFont);
			}
		}
	}

	public void setOnKeyboardActionListener(KeyboardEventListener listener) {
		eventListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored. Otherwise the code reaches the listener unchanged, for
		// example 55 for the 7 key or -5 for delete.
		if (v.getTag() != null ) {
			int keyCode = ((Integer) (v.getTag())).intValue();
			if (eventListener != null) {
				eventListener.onKeyEvent(keyCode);
			}
		}
	}

	/**
	 * GONE also removes the keyboard from layout, so the parent regains the space it took.
	 */
	public void show() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		keyboardView.setVisibility(View.GONE);
	}

	protected View getView() {
		return keyboardView;
	}
}
