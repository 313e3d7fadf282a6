/*
 * Wraps an AlertDialog whose content is a layout looked up by name through ResourceUtil. The
 * dialog is shown as soon as it is constructed, but only when the context is an Activity that is
 * not finishing. The constructor caches the title, message, divider and button views and sets
 * isInit. Every setter checks isInit first, so for any other context the dialog is created but
 * never shown or filled, and all setters do nothing. Callers construct it, fill text, choose
 * either the two-button row or the single centered button, and call dismiss to close it.
 */
package com.alneto.adf.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.util.ResourceUtil;

public class MessageDialog {

    //Title 对应的TextView对象
    TextView titleView;
    //Message 对应的TextView对象
    TextView messageView;
    //分割线
    View divide;
    //底部操作按钮所在布局，显示居中按钮时隐藏
    LinearLayout buttonLayout;
    /**
     * Cancel and confirm buttons, shown or hidden together through buttonLayout.
     */
    TextView tvConcel, tvSure;

    //Builder 的 Context
    Context context;
    //提示框对象
    AlertDialog ad;
    //是否初始化完毕标志位
    private boolean isInit = false;
    private TextView tvCenterSure;
    private TextView tv_Check_Msg;

    /**
     * @param context - Builders Context.
     * @param cancle  - 是否可以点击对话框之外的区域取消提示框
     */
    public MessageDialog(Context context, boolean cancle) {
        //获取Context
        this.context = context;
        //默认初始化标志位为 false
        isInit = false;
        // The dialog is created before any context checks, so dismiss always has an object to act
        // on even when setup is skipped.
        ad = new AlertDialog.Builder(context).create();
        // cancle controls both touch-outside and back-key cancelling.
        ad.setCanceledOnTouchOutside(cancle);
        ad.setCancelable(cancle);

        // A non-Activity context returns here with isInit still false: the dialog is never shown
        // and every setter becomes a no-op.
        if (!(context instanceof Activity)) {
            return;
        }

        //Context为空或Activity已结束时不初始化布局
        if (context == null || ((Activity) context).isFinishing()) {
            //空处理
        } else {
            // Shown before the content view is set, so the custom layout replaces the window
            // content that AlertDialog installs on first show.
            ad.show();
            Window window = ad.getWindow();
            // 为确认对话框设置内容
            window.setContentView(ResourceUtil.getResourceID(context, "layout", "cj_dialog_message"));

            //从布局中获取各个对象
            //获取title对应的textView对象
            titleView = (TextView) window.findViewById(ResourceUtil.getResourceID(context, "id", "title"));
            //获取分割线
            divide = window.findViewById(ResourceUtil.getResourceID(context, "id", "divide"));
            //获取提示语对应的textView对象
            messageView = (TextView) window.findViewById(ResourceUtil.getResourceID(context, "id", "message"));
            //获取底部各个按钮
            tvConcel = (TextView) window.findViewById(ResourceUtil.getResourceID(context, "id", "tv_cancel"));
            tvSure = (TextView) window.findViewById(ResourceUtil.getResourceID(context, "id", "tv_sure"));
            // The centered button and the check-message view are cached as well, so later setters
            // can switch between the layouts.
            tvCenterSure = (TextView) window.findViewById(ResourceUtil.getResourceID(context, "id", "tv_center_sure"));
            tv_Check_Msg = (TextView) window.findViewById(ResourceUtil.getResourceID(context, "id", "tv_check_msg"));
            //获取底部两个操作按钮所在的LinearLayout,可以通过该对象，控制底部按钮的显示与隐藏
            buttonLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceID(context, "id", "buttonLayout"));
            //最后，将初始化成功的标志位置为真。
            isInit = true;
        }
    }

    //缺省按钮可点击其他区域取消提示框
    public MessageDialog(Context context) {
        this(context, true);
    }


    /*******************
     * 以下是对外提供的接口，对以上对象的操作。
     * 根据需要，可以寻求隐藏或显示某些对象，比如
     * setNegativeButton，这个方法对应的是设置No按钮
     * 的显示文字和单击事件响应。
     */
    //设置Title 显示内容
    public void setTitle(int s) {
        if (isInit) {
            titleView.setText(s);
        }
    }

    public void setTitle(String s) {
        if (isInit) {
            // Null or empty text falls back to the default title 提示 instead of a blank title.
            if (TextUtils.isEmpty(s)) {
                titleView.setText("提示");
            } else {
                titleView.setText(s);
            }
        }
    }

    /**
     * 设置提示语
     *
     * @param s
     */
    public void setMessage(int s) {
        if (isInit) {
            messageView.setText(s);
        }
    }

    public void setMessage(String s) {
        if (isInit) {
            // Null or empty text hides the message view. A later non-empty call sets the text but
            // does not make the view visible again.
            if (TextUtils.isEmpty(s)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(s);
            }
        }
    }

    /**
     * 设置确认按钮上的显示文字与单击事件响应
     *
     * @param s        - 按钮上显示的文字
     * @param listener - 确认按钮的事件响应
     */
    public void setPositiveButton(String s, View.OnClickListener listener) {
        if (isInit) {
            // Any two-button setter hides the centered button and shows the row. Whichever of
            // these setters or setCentePositiveButton runs last decides which layout is visible.
            tvCenterSure.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            tvSure.setText(s);
            tvSure.setOnClickListener(listener);
        }
    }

    public void setCheckMsgButton(String s, View.OnClickListener listener) {
        if (isInit) {
            tvCenterSure.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            // The check-message view starts out hidden in whatever state the layout gives it and
            // appears only through this call, which also switches to the row layout.
            tv_Check_Msg.setVisibility(View.VISIBLE);
            tv_Check_Msg.setText(s);
            tv_Check_Msg.setOnClickListener(listener);
        }
    }

    public void setMsgDrable(Drawable drawable) {
        if (isInit) {
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            //将其放置到左边
            tv_Check_Msg.setCompoundDrawables(drawable, null, null, null);
        }
    }


    /**
     * 设置取消按钮上的显示文字与单击事件响应
     *
     * @param s        - 按钮上显示的文字
     * @param listener - 取消按钮的事件响应
     */
    public void setNegativeButton(String s, View.OnClickListener listener) {
        if (isInit) {
            // Empty text hides both the cancel button and its divider, leaving only the confirm
            // side of the row. In that case the listener is not attached.
            if (TextUtils.isEmpty(s)) {
                tvConcel.setVisibility(View.GONE);
                divide.setVisibility(View.GONE);
            } else {
                tvConcel.setVisibility(View.VISIBLE);
                divide.setVisibility(View.VISIBLE);
                tvConcel.setText(s);
                tvConcel.setOnClickListener(listener);
            }
            tvCenterSure.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

        }
    }

    public void setCentePositiveButton(String s, View.OnClickListener listener) {
        if (isInit) {
            // The reverse of the row setters: the centered button is shown and the whole row is
            // hidden.
            tvCenterSure.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            tvCenterSure.setText(s);
            tvCenterSure.setOnClickListener(listener);
        }
    }

    public void dismiss() {
        // Works whether or not setup completed, because ad is always created.
        ad.dismiss();
    }
}
