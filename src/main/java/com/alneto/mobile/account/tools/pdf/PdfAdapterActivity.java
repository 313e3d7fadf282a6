/*
 * Shows a document named in the launching intent as a local path, a download URL, or a file URI.
 * PDFs open with PdfDocument and are shown page by page through PageAdapter in the PdfAdapterView;
 * .txt files are read as GBK on a background task into a TextView; .doc and .docx files go to
 * another app. A URL is first downloaded on an AsyncTask into a cache folder under a name built
 * from FileMd5Util.MD5 of the URL, and an existing non-empty file there is reused. The resulting
 * path then goes through the same showPdf routing.
 */
package com.alneto.mobile.account.tools.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.vudroid.pdfdroid.codec.PdfDocument;

public class PdfAdapterActivity extends Activity {
    /**
     * Extra keys read in onCreate; a non-empty path wins over the URL.
     */
    public static final String Intent_Data_Pdf_Path = "pdf_path";
    public static final String Intent_Data_Pdf_Url = "pdf_url";
    public static final String pdf_cache = "doc_cache";
    private static final int READ_TIME_OUT = 60 * 1000;
    private static final int CONNECT_TIME_OUT = 10 * 1000;
    /**
     * Static copy of the latest instance's builder, handed out by getAlertBuilder; onDestroy
     * clears it only while it still belongs to that instance, so a newer activity's builder
     * survives an older one's teardown.
     */
    private static AlertDialog.Builder gAlertBuilder;
    private static boolean alreadyLoaded = false;

    static {
        if (!alreadyLoaded) {
            alreadyLoaded = true;
        }
    }

    private static final String TAG = PdfAdapterActivity.class.getSimpleName();
    private String pdfPath = "";
    private String pdfUrl = "";
    private PdfAdapterView pdfAdapterView;
    private PdfDocument document;
    private PdfParseManager manager;
    private View openBtn;
    private TextView txtView;
    private ProgressDialog loadingDialog = null;
    private AlertDialog.Builder mAlertBuilder;

    /**
     * Launcher; either argument may be null or empty, and onCreate decides which one is used.
     */
    public static void startActivity(Context context, String pdfPath, String pdfUrl) {
        Intent it = new Intent(context, PdfAdapterActivity.class);
        it.putExtra(PdfAdapterActivity.Intent_Data_Pdf_Path, pdfPath);
        it.putExtra(PdfAdapterActivity.Intent_Data_Pdf_Url, pdfUrl);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceID(this, "layout", "cj_pdf_view_layout"));
        mAlertBuilder = new AlertDialog.Builder(this);
        gAlertBuilder = mAlertBuilder;
        findViewById(ResourceUtil.getResourceID(this, "id", "back_ImageButton")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pdfAdapterView = (PdfAdapterView) findViewById(ResourceUtil.getResourceID(this, "id", "pdf_adapter_view"));
        txtView = (TextView) findViewById(ResourceUtil.getResourceID(this, "id", "txt_view"));
        openBtn = findViewById(ResourceUtil.getResourceID(this, "id", "pdf_view_open_btn"));
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current file to any app that views PDFs and closes this screen only
                // when one is found; otherwise a toast appears and the screen stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(pdfPath));
                intent.setDataAndType(uri, "application/pdf");
                try {
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PdfAdapterActivity.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Source order: a local path, then a URL downloaded in the background behind a loading
        // dialog, and last the intent's data URI, used only when its scheme is file.
        Intent it = getIntent();
        if (it != null) {
            pdfPath = it.getStringExtra(Intent_Data_Pdf_Path);
            pdfUrl = it.getStringExtra(Intent_Data_Pdf_Url);
            if (!TextUtils.isEmpty(pdfPath)) {
                Log.i("pdfPath", pdfPath);
                showPdf();
            } else if (!TextUtils.isEmpty(pdfUrl)) {
                showLoadingProgressDialog();
                new DownloadPdfTas().execute(pdfUrl);
            } else if (TextUtils.isEmpty(pdfPath)) {
                Uri uri = it.getData();
                // With no URI or a non-file URI, pdfPath stays empty and showPdf shows the format
                // toast and finishes.
                if(uri != null && uri.getScheme().equals("file"))
                {
                    pdfPath = uri.getPath();
                }
                showPdf();
            }
        }
    }

    /**
     * Dropping pdfAdapterView lets a task that finishes later see null and return without touching
     * the UI.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pdfAdapterView != null)
            pdfAdapterView.clear();
        document = null;
        pdfAdapterView = null;
        manager = null;
        if (gAlertBuilder == mAlertBuilder)
            gAlertBuilder = null;
    }

    /**
     * Routes on the lower-cased extension of pdfPath: .pdf opens here, .txt loads in the
     * background, .doc and .docx go to another app, any other non-empty extension leaves the
     * screen unchanged, and an empty path or a path with no extension ends with a toast.
     */
    private void showPdf() {

        if (TextUtils.isEmpty(pdfPath)) {
            Toast.makeText(this, "文件格式有误", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        } else {
            String extention = FileUtil.getFileSuffix(pdfPath.toLowerCase());
            if (!TextUtils.isEmpty(extention)) {
                if (extention.equals(".pdf")) {
                    document = PdfDocument.openDocument(pdfPath, "");
                    // The manager is built before the adapter because every page view receives it.
                    manager = new PdfParseManager(pdfAdapterView, document);
                    Log.v(TAG, "document.size = " + document.getPageCount());
                    // Documents of 15 pages or more also show the button that opens them in an
                    // external viewer.
                    if (document.getPageCount() >= 15) {
                        openBtn.setVisibility(View.VISIBLE);
                    }
                    PageAdapter adapter = new PageAdapter(this, manager, document, pdfPath);
                    pdfAdapterView.setAdapter(adapter);
                    pdfAdapterView.setVisibility(View.VISIBLE);
                } else if (extention.equals(".txt")) {
                    showLocalTxt(pdfPath);
                } else if (extention.endsWith(".doc") || extention.endsWith(".docx")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(pdfPath));
                    intent.setDataAndType(uri, "application/msword");
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No Application Available to View Doc", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "文件格式有误", Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }
        }

    }

    /**
     * Creates the dialog on the first call and shows it again later; closeLoadingProgressDialog
     * drops the reference, so the next call creates a new one.
     */
    protected void showLoadingProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }


    protected void closeLoadingProgressDialog() {
        try {
            // Dismiss errors are printed and ignored so closing never stops the caller.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads urlStr into fullPath, replacing any existing file, and returns true only for a 200
     * response whose body is fully saved. A non-200 code is thrown as a RuntimeException and
     * caught below like I/O errors, so every failure returns false. The content length is passed
     * on as the progress total; when the server gives none it is -1, and saveStreamToFile then
     * uses the stream's available().
     */
    public static boolean downloadFile(String urlStr, String fullPath,FileTransferKits.FileTransferProgress listenter) {
        boolean response = false;
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            // A malformed URL leaves url null, so openConnection below throws
            // NullPointerException, a RuntimeException that is caught and turned into false.
            e.printStackTrace();
        }
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // The target is created empty before connecting, so a failed download leaves a file
            // behind. DownloadPdfTas deletes it when this returns false.
            File file = FileUtil.createNewFile(fullPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setDoInput(true);
            conn.connect();
            int response2 = conn.getResponseCode();
            if (response2 != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("ResponseCode not 200 " + "exception:" + "url:" + url + " path:" + fullPath + " ResponseCode:" + response2);
            }

            is = conn.getInputStream();
            String filename = conn.getHeaderField("filename");
            if (!TextUtils.isEmpty(filename)) {
            }
            response = FileUtil.saveStreamToFile(is, file, listenter, conn.getContentLength());
            if (response) {
                return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Stream and connection are released on every path, including success.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    is = null;
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    private void showLocalTxt(String file) {
        new DownloadTxtTask().execute(file);
    }

    public static AlertDialog.Builder getAlertBuilder() {
        return gAlertBuilder;
    }

    /**
     * Only URLs ending in .pdf, .txt, .doc or .docx, in any case, are fetched; any other URL
     * returns an empty path, which onPostExecute treats as a failed download.
     */
    class DownloadPdfTas extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String urlStr = params[0];
            String fullPath = "";
            if (!TextUtils.isEmpty(urlStr)
                    && (urlStr.toLowerCase().endsWith(".pdf")
                    || urlStr.toLowerCase().endsWith(".txt")
                    || urlStr.toLowerCase().endsWith(".doc")
                    || urlStr.toLowerCase().endsWith(".docx"))) {
                String extentison = FileUtil.getFileSuffix(urlStr);
                // Path is cache dir + "doc_cache/" + FileMd5Util.MD5(url) + extension; the
                // extension keeps the URL's case, for example ".PDF", and showPdf lower-cases it
                // before matching.
                fullPath = FileUtil.getCacheFileDir() + pdf_cache + "/" + FileMd5Util.MD5(urlStr) + extentison;
                File file = new File(fullPath);
                if (file == null || file.exists() == false || file.length() == 0) {
                    // A null listener means no progress is reported.
                    if (!downloadFile(urlStr, fullPath, null)) {
                        file.delete();
                    }
                }
            }
            return fullPath;
        }

        /**
         * Runs on the main thread; the download counts as done only when the file exists with
         * non-zero length, and then it goes through showPdf; otherwise a toast appears and the
         * activity finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            closeLoadingProgressDialog();
            // The activity was destroyed during the download, so there is no UI to update.
            if (pdfAdapterView == null) {
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                File file = new File(result);
                if (file != null && file.exists() && file.length() > 0) {
                    pdfPath = result;
                    showPdf();
                    return;
                }
            }

            Toast.makeText(PdfAdapterActivity.this, "文档下载失败", Toast.LENGTH_SHORT).show();
            PdfAdapterActivity.this.finish();
        }
    }

    /**
     * Reads the text file as GBK off the main thread; a missing or unreadable file gives an empty
     * string, shown as blank text.
     */
    class DownloadTxtTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String content = FileUtil.getFileContent(params[0], "gbk");
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pdfAdapterView == null) {
                return;
            }
            // The text replaces the page list in the same layout.
            pdfAdapterView.setVisibility(View.GONE);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(s);
        }
    }
}
