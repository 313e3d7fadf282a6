/*
 * Builds a vertical tile with an icon on top and, below it, a horizontal row holding a name label
 * and a small red dot. initAttrs first copies XML attributes into fields, and init then builds the
 * child views from those fields, so the two must run in that order. The dot's visibility follows
 * the boolean state, which setState changes and refresh applies.
 */
package com.cyvoza.strongstock.personal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.utils.DanWeiUtil;

public class IconBar extends LinearLayout {

	private Context context;
	private boolean state;
	private int imgHeight;
	private int imgWidth;
	private Drawable imgSrc;
	private int textColor;
	private String barName;
	private float textSize;
	private ImageView imgDot;
	private AttributeSet attrs;

	public IconBar(Context context) {
		this(context, null);
	}

	public IconBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		initAttrs();
		init();
	}

	public void initAttrs() {
		// Attributes are read by index within the IconBar styleable. When an attribute is absent
		// or attrs is null, the values fall back to 35dp in pixels for the icon size,
		// color_black_1 for the text colour, 14 for the text size and false for state.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconBar);
		typedArray.getDrawable(1);
		imgSrc = typedArray.getDrawable(1);
		imgWidth = typedArray.getInt(2, DanWeiUtil.dp2px(35));
		imgHeight = typedArray.getInt(0, DanWeiUtil.dp2px(35));
		barName = typedArray.getString(3);
		textColor = typedArray.getColor(4, getResources().getColor(R.color.color_black_1));
		textSize = typedArray.getFloat(5, 14);
		state = typedArray.getBoolean(6, false);
		typedArray.recycle();
	}

	public void init() {

		// 设置基本属性
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// 头部图片显示
		LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(
				imgWidth,
				imgHeight
		);
		ImageView imgIcon = new ImageView(context);
		imgIcon.setLayoutParams(lp_1);
		imgIcon.setImageDrawable(imgSrc);
		addView(imgIcon);

		// 设置名字和点组成的部分
		LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(lp_2);
		layout.setOrientation(HORIZONTAL);
		addView(layout);

		// 名字,距顶部 7dp
		LinearLayout.LayoutParams lp_2_1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		// The 7dp top margin goes on lp_2, the params object the name-and-dot row already holds,
		// so it spaces the whole row from the icon.
		lp_2.setMargins(0, DanWeiUtil.dp2px(7), 0, 0);
		TextView tvBarName = new TextView(context);
		tvBarName.setLayoutParams(lp_2_1);
		tvBarName.setText(barName);
		tvBarName.setTextColor(textColor);
		tvBarName.setTextSize(textSize);
		layout.addView(tvBarName);

		// 提示小红点, 距离名字 3dp
		LinearLayout.LayoutParams lp_2_2 = new LinearLayout.LayoutParams(
				DanWeiUtil.dp2px(5),
				DanWeiUtil.dp2px(5)
		);
		lp_2_2.setMargins(DanWeiUtil.dp2px(3), DanWeiUtil.dp2px(3), 0, 0);
		imgDot = new ImageView(context);
		imgDot.setLayoutParams(lp_2_2);
		imgDot.setImageResource(R.drawable.red_dot);
		// refresh must come after imgDot is created, because it dereferences imgDot.
		refresh();
		layout.addView(imgDot);
	}

	// 刷新显示
	public void refresh() {
		// When state is false the dot is set to GONE, so it takes no room next to the name.
		if (true == state) {
			imgDot.setVisibility(VISIBLE);
		} else {
			imgDot.setVisibility(GONE);
		}
	}

	// 设置点的显示和隐藏状态
	public void setState(boolean state) {
		this.state = state;
		refresh();
	}
}
