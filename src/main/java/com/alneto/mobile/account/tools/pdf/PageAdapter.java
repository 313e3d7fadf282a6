/*
 * Supplies one PdfPageView per page of a PdfDocument to the view that owns the adapter, with the
 * item count taken from the document's page count, or zero when there is no document. A page view
 * is built at the parent's current size and then recycled: a reuse only switches the page number,
 * and the manager and file path given at creation stay the same.
 */
package com.alneto.mobile.account.tools.pdf;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.vudroid.pdfdroid.codec.PdfDocument;

public class PageAdapter extends BaseAdapter {
    Context context;
    PdfParseManager manager;
    PdfDocument document;
    String pdfPath;

    public PageAdapter(Context context, PdfParseManager manager, PdfDocument document, String path) {
        this.context = context;
        this.manager = manager;
        this.document = document;
        this.pdfPath = path;
    }

    @Override
    public int getCount() {
        return (document == null) ? 0 : document.getPageCount();
    }

    @Override
    public String getItem(int position) {
        // Items carry no data; the position alone picks the page.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The size is read from the parent when the view is first built, so a parent that has
            // not been laid out yet gives 0 x 0.
            Point point = new Point(parent.getWidth(), parent.getHeight());
            Log.v("PageAdapter", "width = " + point);
            convertView = new PdfPageView(context, manager, point);
            ((PdfPageView) convertView).setPdfPath(pdfPath);
        }
        ((PdfPageView) convertView).setCurrentPage(position);

        return convertView;
    }

}
