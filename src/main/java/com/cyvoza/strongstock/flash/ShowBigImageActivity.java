/*
 * Shows one image full screen, loaded with Glide from a URL passed in the launching Intent, and
 * closes with a shrink animation when the image area is tapped. invoke builds the Intent, then
 * onCreate looks up the views, loads the image and attaches the tap listener in that order,
 * because loading and the listener both use views found in initView.
 */
package com.cyvoza.strongstock.flash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyvoza.strongstock.R;

public class ShowBigImageActivity extends AppCompatActivity {

    private ImageView iv_big_image;
    private String imageUrl;
    private LinearLayout ll_image;

    /**
     * Intent extra key under which invoke stores the image URL and initData reads it back.
     */
    public static final String IMAGE_URL = "image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        initView();
        initData();
        bindListener();
    }

    /**
     * Starting an activity from a context that is not an Activity, such as an application context,
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void invoke(Context ctx, String imageUrl) {
        Intent intent = new Intent(ctx, ShowBigImageActivity.class);
        intent.putExtra(IMAGE_URL, imageUrl);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    private void initView() {
        iv_big_image = (ImageView) findViewById(R.id.iv_big_image);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);



    }
    private void initData() {
        Intent intent = getIntent();
         imageUrl = intent.getStringExtra(IMAGE_URL);
        // The same default drawable covers both the loading state and a failed or null URL.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv_big_image);

    }
    private void  bindListener(){
        ll_image.setOnClickListener(view -> startProAnim());
    }
    //缩小至消失的动画，结束后关闭页面
    private void startProAnim() {

        AnimatorSet animSet = new AnimatorSet();
        // Both axes shrink together from 1 to 0 in five equal steps; with 500 ms and a linear
        // interpolator each 0.2 step takes about 100 ms.
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(ll_image,
                "scaleX", 1F,0.8F,0.6F,0.4F,0.2F,0F);
        ObjectAnimator animAlpha2 = ObjectAnimator.ofFloat(ll_image,
                "scaleY", 1F,0.8F,0.6F,0.4F,0.2F,0F);
        animSet.play(animAlpha).with(animAlpha2);
        animSet.setDuration(500);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Closing on cancel as well as on end makes the page go away even if the animation
                // is interrupted.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

}
