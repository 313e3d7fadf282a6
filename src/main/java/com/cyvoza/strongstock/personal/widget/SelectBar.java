/*
 * A settings-style row with a label on the left and, on the right, a value text followed by an
 * arrow image. initAttrs reads XML attributes into fields and init builds the three children from
 * them, so initAttrs must run first. After construction only the right-hand text changes, through
 * setTextRight and getTextRight.
 */
package com.cyvoza.strongstock.personal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.utils.DanWeiUtil;

public class SelectBar extends RelativeLayout {

	private Context context;
	private String textLeft;
	private int colorLeft;
	private float sizeLetf;
	private String textRight;
	private int colorRight;
	private float sizeRight;
	private Drawable imgSrc;
	private int imgWidth;
	private int imgHeight;
	private TextView tvRight;
	private AttributeSet attrs;

	public SelectBar(Context context) {
		this(context, null);
	}

	public SelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		initAttrs();
		init();
	}

	public void initAttrs() {
		// Attributes are read by index within the SelectBar styleable. Absent values fall back to
		// color_black_1 at size 16 for the left text, color_gray_1 at size 14 for the right text,
		// and 25dp in pixels for the image.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectBar);
		textLeft = typedArray.getString(3);
		colorLeft = typedArray.getColor(4, getResources().getColor(R.color.color_black_1));
		sizeLetf = typedArray.getFloat(5, 16);
		textRight = typedArray.getString(6);
		colorRight = typedArray.getColor(7, getResources().getColor(R.color.color_gray_1));
		sizeRight = typedArray.getFloat(8, 14);
		Drawable imgDrawable = typedArray.getDrawable(1);
		// Without an image attribute the row shows arrow_right_black, so imgSrc is never null.
		if (null == imgDrawable) {
			imgDrawable = getResources().getDrawable(R.drawable.arrow_right_black);
		}
		imgSrc = imgDrawable;
		imgWidth = typedArray.getInt(2, DanWeiUtil.dp2px(25));
		imgHeight = typedArray.getInt(0, DanWeiUtil.dp2px(25));
		typedArray.recycle();
	}

	public void init() {

		// 设置整体属性
		setPadding(0, DanWeiUtil.dp2px(15), 0, DanWeiUtil.dp2px(15));

		// 设置左边的文本
		LayoutParams lp_1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		lp_1.addRule(CENTER_VERTICAL);
		lp_1.addRule(ALIGN_PARENT_LEFT);
		TextView tvLeft = new TextView(context);
		tvLeft.setLayoutParams(lp_1);
		tvLeft.setText(textLeft);
		tvLeft.setTextColor(colorLeft);
		tvLeft.setTextSize(sizeLetf);
		addView(tvLeft);

		// 设置右边的箭头图片
		LayoutParams lp_3 = new LayoutParams(
				imgWidth,
				imgHeight
		);
		lp_3.addRule(ALIGN_PARENT_RIGHT);
		lp_3.addRule(CENTER_VERTICAL);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp_3);
		// This id is what tvRight's LEFT_OF rule anchors to.
		imageView.setId(R.id.img_index);
		imageView.setImageDrawable(imgSrc);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setClickable(false);
		imageView.setLongClickable(false);
		addView(imageView);

		// 设置右边文字显示
		LayoutParams lp_2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		lp_2.addRule(LEFT_OF, R.id.img_index);
		lp_2.addRule(CENTER_VERTICAL);
		// The 5dp right margin keeps the value text clear of the arrow.
		lp_2.setMargins(0, 0, DanWeiUtil.dp2px(5), 0);
		tvRight = new TextView(context);
		tvRight.setLayoutParams(lp_2);
		tvRight.setText(textRight);
		tvRight.setTextColor(colorRight);
		tvRight.setTextSize(sizeRight);
		addView(tvRight);
	}

	// 设置右边显示的字符串
	public void setTextRight(String text) {
		tvRight.setText(text);
	}

	// 获取右边显示的字符串文本
	public String getTextRight() {
		// Returns the text currently shown, including any set through setTextRight, not the
		// textRight field read from attributes.
		return tvRight.getText().toString();
	}
}
