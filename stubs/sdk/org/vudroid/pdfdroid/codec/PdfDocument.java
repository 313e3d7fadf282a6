// Stand-in for vudroid's native PDF codec (no native library is loaded): counts the file's pages; pages render blank.
package org.vudroid.pdfdroid.codec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final int pageCount;
    private final float pageWidth;
    private final float pageHeight;

    private PdfDocument(int pageCount, float pageWidth, float pageHeight) {
        this.pageCount = pageCount;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    /**
     * The password is not used here, whereas vudroid passes it to its native open.
     */
    public static PdfDocument openDocument(String path, String password) {
        String text;
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            text = new String(out.toByteArray(), "ISO-8859-1");
        } catch (IOException e) {
            throw new RuntimeException("cannot open " + path, e);
        }
        int count = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            count++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            return new PdfDocument(count, Float.parseFloat(box.group(1)), Float.parseFloat(box.group(2)));
        }
        return new PdfDocument(count, 595, 842);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The index is ignored: every page gets the first MediaBox in the file, whereas vudroid opens
     * the requested page with its own size.
     */
    public PdfPage getPage(int index) {
        return new PdfPage(pageWidth, pageHeight);
    }
}
