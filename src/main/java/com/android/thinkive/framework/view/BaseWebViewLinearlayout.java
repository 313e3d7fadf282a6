package com.android.thinkive.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Infers soft keyboard visibility from changes in this layout's height; it reports nothing unless
 * a listener is set.
 */
public class BaseWebViewLinearlayout extends LinearLayout {

  public BaseWebViewLinearlayout(Context context) {
    super(context);
  }

  public BaseWebViewLinearlayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public BaseWebViewLinearlayout(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh){
    super.onSizeChanged(w, h, oldw, oldh);

    // A shrinking height is taken as the soft keyboard showing, a growing one as it hiding
    if (softKeyboardListener != null && oldh != 0) {
      // Equal heights also count as hidden. The zero check skips the first layout, when the view
      // gets its initial size.
      if (oldh > h) {
        softKeyboardListener.onShown();
      } else {
        softKeyboardListener.onHidden();
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Listener notified when the soft keyboard is shown or hidden.
   */
  public interface OnSoftKeyboardListener {

    void onShown();

    void onHidden();
  }

  private OnSoftKeyboardListener softKeyboardListener;

  /**
   * Sets the listener notified when the soft keyboard is shown or hidden.
   */
  public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
    // Passing null stops all further callbacks.
    this.softKeyboardListener = listener;
  }

}
