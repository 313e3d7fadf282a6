/*
 * Renders PDF pages to bitmaps one at a time on a private single-thread executor. Each result is
 * handed to a callback on that worker thread. The view width is read on the calling thread before
 * queuing, and the page's own proportions set the height.
 */
package com.alneto.mobile.account.tools.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程把PDF页解码成位图: 宽为视图宽乘缩放, 高按页面比例; rect 为页内的归一化区域.
 */
public class PdfParseManager {

    public interface DecodeCallback {
        void decodeComplete(Bitmap bitmap);
    }

    private final PdfAdapterView mView;
    private final PdfDocument mDocument;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public PdfParseManager(PdfAdapterView view, PdfDocument document) {
        mView = view;
        mDocument = document;
    }

    public void decodePage(final int page, final DecodeCallback callback, final float zoom, final RectF rect) {
        // Floored at 1, so a view that is not yet laid out does not itself force a zero width.
        final int viewWidth = Math.max(mView.getWidth(), 1);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                PdfPage pdfPage = mDocument.getPage(page);
                int width = (int) (viewWidth * zoom * rect.width());
                // Keeps the cropped area's aspect ratio. With viewWidth 1000, zoom 1, a full rect
                // and a 600x800 page, the width is 1000 and the height is 1333.
                int height = (int) (width * pdfPage.getHeight() * rect.height() / (pdfPage.getWidth() * rect.width()));
                // The callback runs on the executor thread, not the main thread.
                callback.decodeComplete(pdfPage.renderBitmap(width, height, rect));
            }
        });
    }
}
