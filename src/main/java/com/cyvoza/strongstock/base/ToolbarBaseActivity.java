/*
 * Gives a portrait-only activity shell with a back icon, a title view and a content frame.
 * onCreate runs a fixed sequence: it sets the shell layout, binds the views and inflates the
 * subclass layout into the frame, then runs the data setup hook and wires the back icon. The back
 * icon and the system back key both close the screen with the same slide animation.
 */
package com.cyvoza.strongstock.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

public abstract class ToolbarBaseActivity extends AppCompatActivity {

    private FrameLayout layoutContent;
    protected ImageView imgBack;
    protected TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_base);
        // Locks the screen to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The order matters: initViewData and setOnClickListener use views that findView binds, so
        // calling them first would hit null fields.
        findView();
        initViewData();
        setOnClickListener();
    }

    protected void findView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutContent = (FrameLayout) findViewById(R.id.layout_content);
        // Inflates with a null parent, then adds the result to the content frame so the subclass
        // layout sits under the toolbar.
        layoutContent.addView(View.inflate(this, getLayoutId(), null));
    }


    protected abstract int getLayoutId();

    protected void initViewData() {

    }

    protected void setOnClickListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Must run right after finish so this slide animation replaces the default
                // transition.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
