/*
 * Reserves height pixels below every row and paints a rectangle in the line color into that gap,
 * running from the list's left padding plus left to its width minus right padding and right.
 */
package com.cyvoza.strongstock.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvoza.strongstock.R;

/**
 * A divider line of the given height (px) under each row of a vertical list, inset by the given
 * left and right margins.
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int left;
    private final int right;
    private final Paint paint = new Paint();

    public CommonDecoration(Context context, int height, int left, int right) {
        this.height = height;
        this.left = left;
        this.right = right;
        paint.setColor(context.getResources().getColor(R.color.mainapp_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so consecutive rows are separated by exactly the line's
        // height.
        outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only attached children are drawn; for example, with width 1080, no padding, left 30,
            // right 0 and height 2, each line covers x 30 to 1080 and two pixels under the row.
            c.drawRect(parent.getPaddingLeft() + left, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - right, child.getBottom() + height, paint);
        }
    }
}
