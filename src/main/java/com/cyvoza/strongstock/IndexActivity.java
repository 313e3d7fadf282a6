/*
 * Shows one guide page for each string in a resource array inside a ViewPager, with every page
 * built in code as a centered text view. The enter button appears only while the last page is
 * selected; tapping it opens MainActivity and finishes this screen, so Back does not return to the
 * guide. Tapping a page jumps to the next one without animation.
 */
package com.cyvoza.strongstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The guide shown on the first run: a few pages that tell what the app offers; the last one has
 * the button into the app (MainActivity).
 */
public class IndexActivity extends AppCompatActivity {

    public static void invoke(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        // Starting an activity from a context that is not an activity requires NEW_TASK; without
        // it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainapp_index);
        final String[] pages = getResources().getStringArray(R.array.mainapp_index_pages);
        final View enter = findViewById(R.id.tv_mainapp_index_enter);
        final ViewPager pager = (ViewPager) findViewById(R.id.vp_mainapp_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, because instantiateItem returns the very view it
                // adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(IndexActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(getResources().getColor(R.color.mainapp_dialog_bg));
                page.setText(pages[position]);
                page.setOnClickListener(v -> pager.setCurrentItem(position + 1, false));   // a tap turns the page too
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Paired with the addView in instantiateItem, so pages that leave the pager's
                // window are removed from the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2 and is hidden again when
                // the user swipes back.
                enter.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // onPageSelected does not fire for the page shown first, so the single-page case must be
        // handled here; with more pages the button starts hidden.
        enter.setVisibility(pages.length == 1 ? View.VISIBLE : View.GONE);
        enter.setOnClickListener(v -> {
            MainActivity.Companion.invoke(IndexActivity.this);
            // Finishing removes the guide from the back stack once MainActivity is on top.
            finish();
        });
    }
}
