// Stand-in for vudroid's PDF page: has the page size; a renderer is not rebuilt, so it renders a blank page.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

public class PdfPage {
    private final float width;
    private final float height;

    PdfPage(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return (int) width;
    }

    public int getHeight() {
        return (int) height;
    }

    public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
