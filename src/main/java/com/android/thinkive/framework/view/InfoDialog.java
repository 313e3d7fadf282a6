/*
 * Builds a titleless dialog entirely in code: a padded vertical layout holding a title (initially
 * "提示"), the content text, and a row with cancel and OK buttons. Setters replace the title and
 * content, hide or show the cancel button, and store a flag and a source module given by the
 * caller.
 */
package com.android.thinkive.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框: 标题, 内容, 确定与(可隐藏的)取消按钮; 记下页面给的标识与来源模块.
 */
public class InfoDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mCancel;
    private String mFlag;
    private String mSourceModule;

    public InfoDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after the content is set
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated to an int: at density 2.0 it is 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setText("提示");
        mTitle.setTextSize(18);
        mContent = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        mCancel = new Button(context);
        mCancel.setText("取消");
        Button ok = new Button(context);
        ok.setText("确定");
        // One listener serves both buttons, so within this class OK and cancel do the same thing:
        // close the dialog.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mCancel.setOnClickListener(dismiss);
        ok.setOnClickListener(dismiss);
        buttons.addView(mCancel);
        buttons.addView(ok);
        root.addView(mTitle);
        root.addView(mContent);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Overridden so the text goes into the dialog's own title view, because the window's title bar
     * was removed in the constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setCancelBtnVisible(boolean visible) {
        // GONE also frees the button's space, so OK moves into the first position of the row.
        mCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFlag(String flag) {
        mFlag = flag;
    }

    public void setSourceModule(String sourceModule) {
        mSourceModule = sourceModule;
    }
}
