// Stand-in for magicviewpager's AlphaPageTransformer (com.zhy.magicviewpager.transformer): fades pages away from the centre, then hands on to another transformer.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;
    private final ViewPager.PageTransformer next;

    public AlphaPageTransformer(ViewPager.PageTransformer next) {
        this.next = next;
    }

    /** position: 0 for the current page, -1 and 1 for its neighbours. */
    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(1f, Math.abs(position));
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - away));
        if (next != null) next.transformPage(page, position);
    }
}
