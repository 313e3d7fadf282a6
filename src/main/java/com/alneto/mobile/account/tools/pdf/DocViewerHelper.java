/*
 * Opens a document in a viewer chosen by its type, either from a local path or after downloading
 * it from a URL into a cache folder. start uses the local path when one is set and otherwise runs
 * DownloadDocTask under a loading dialog. The task downloads in the background, where parseDoctype
 * may set the shared docType from the response. onPostExecute then closes the dialog and either
 * shows the cached file or a failure toast. docType is written on the background thread and read
 * afterwards on the UI thread.
 */
package com.alneto.mobile.account.tools.pdf;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DocViewerHelper {

    private final String TAG = DocViewerHelper.class.getSimpleName();
    protected Context context;
    protected String docPath = "";
    protected String docUrl = "";
    protected DocType docType = DocType.unknow;
    /**
     * Timeouts in milliseconds: 60 seconds to read, 10 seconds to connect.
     */
    private final int READ_TIME_OUT = 60000;
	private final int CONNECT_TIME_OUT = 10000;
    private ProgressDialog loadingDialog = null;
    /**
     * Subfolder under FileUtil.getCacheFileDir() where downloaded documents are cached.
     */
    private static final String pdf_cache = "doc_cache";

    /**
     * value is the suffix appended to a cached file's name; unknow adds none.
     */
    public enum DocType {
        unknow(""),
        pdf(".pdf"),
        html(".html"),
        txt(".txt"),
        doc(".doc");

        String value;
        DocType(String value){
            this.value = value;
        }
    }

    public DocViewerHelper(Context context, String docPath, String docUrl, DocType docType){
        this.context = context;
        this.docPath = docPath;
        this.docUrl = docUrl;
        this.docType = docType;
    }

    public void start(){
        // A local path takes precedence over a URL; when both are empty, start does nothing.
        if(!TextUtils.isEmpty(docPath)){
            // Matching ignores case and needs no dot, so "report.PDF" becomes pdf and "a.docx"
            // becomes doc.
            if(docType == DocType.unknow && !TextUtils.isEmpty(docPath)){
                if(docPath.toLowerCase().endsWith("pdf")){
                    docType = DocType.pdf;
                } else if(docPath.toLowerCase().endsWith("html")){
                    docType = DocType.html;
                } else if(docPath.toLowerCase().endsWith("txt")){
                    docType = DocType.txt;
                } else if(docPath.toLowerCase().endsWith("doc") || docPath.toLowerCase().endsWith("docx")){
                    docType = DocType.doc;
                }
            }
            // Only pdf, txt, doc and html open a viewer in showDocView.
            showDocView();
        } else if(!TextUtils.isEmpty(docUrl)){
            showLoadingProgressDialog();
            new DownloadDocTask().execute(docUrl);
        }
    }

    /**
	 * 下载文件
	 */
	private boolean downloadFile(String urlStr, String fullPath, FileTransferKits.FileTransferProgress listenter) {
		// Returns true when the target file already exists and is non-empty, or when the stream
		// was saved; returns false on a non-200 response or any caught failure.
		InputStream is = null;
		HttpURLConnection conn = null;
		boolean result = true;
		URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
		// A malformed URL leaves url null, so openConnection throws a NullPointerException that
		// the RuntimeException handler turns into false.
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setDoInput(true);
			conn.connect();
			int response = conn.getResponseCode();
			if(response != 200){
				// Caught by the RuntimeException handler below, so the method returns false.
				throw new RuntimeException("ResponseCode not 200 exception:url:"+url+" path:"+fullPath+" ResponseCode:"+response);
			}
			is = conn.getInputStream();

            // The type must be resolved before the file name is built, because its suffix becomes
            // part of the name.
            parseDoctype(conn);

            // For fullPath ".../doc_cache/abc" and type pdf, this checks ".../doc_cache/abc.pdf".
            // If that file is found, the open stream is closed unread in finally.
            File file = new File(fullPath + docType.value);
		    if(file != null && file.exists() && file.length() > 0){
                return result;
            }
			file = FileUtil.createNewFile(fullPath + docType.value);
			result = FileUtil.saveStreamToFile(is, file, listenter, conn.getContentLength());
			// A failed save deletes the partial file, so a later existence check does not treat it
			// as complete.
			if (!result) {
				file.delete();
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit, including the early return, closing the stream and
			// disconnecting.
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * Tries three sources in order, each only while the type is still unknow: the
	 * Content-Disposition suffix, then Content-Type, then the URL's suffix. Only the URL step
	 * accepts "htm". A header such as filename="a.pdf" ends with a quote, so it misses the first
	 * step and falls through to Content-Type.
	 */
	private void parseDoctype(HttpURLConnection conn){
        if (null != conn && docType == DocType.unknow) {
            String fileName = conn.getHeaderField("Content-Disposition");
            if (!TextUtils.isEmpty(fileName)) { // 从 content-disposition 里面取出文件类型
                if (fileName.toLowerCase().endsWith("pdf")) {
                    docType = DocType.pdf;
                } else if (fileName.toLowerCase().endsWith("html")) {
                    docType = DocType.html;
                } else if (fileName.toLowerCase().endsWith("txt")) {
                    docType = DocType.txt;
                } else if (fileName.toLowerCase().endsWith("doc") || fileName.toLowerCase().endsWith("docx")) {
                    docType = DocType.doc;
                }
            }

            if (docType == DocType.unknow) { // 从 Content-Type 里面取出文件类型
                String contentType = conn.getContentType();
                if (!TextUtils.isEmpty(contentType)) {
                    if (contentType.contains("application/pdf")) {
                        docType = DocType.pdf;
                    } else if (contentType.contains("text/html")) {
                        docType = DocType.html;
                    } else if (contentType.contains("text/plain")) {
                        docType = DocType.txt;
                    } else if (contentType.contains("application/msword")) {
                        docType = DocType.doc;
                    }
                }
            }

            if (docType == DocType.unknow) { // 从 文件链接中 取出文件类型
                String extention = FileUtil.getFileSuffix(docUrl.toLowerCase());
                if (!TextUtils.isEmpty(extention)) {
                    if (extention.endsWith("pdf")) {
                        docType = DocType.pdf;
                    } else if (extention.endsWith("html") || extention.endsWith("htm")) {
                        docType = DocType.html;
                    } else if (extention.endsWith("txt")) {
                        docType = DocType.txt;
                    } else if (extention.endsWith("doc") || extention.endsWith("docx")) {
                        docType = DocType.doc;
                    }
                }
            }
        }
    }

    /**
     * Reuses an existing hidden dialog; closeLoadingProgressDialog nulls the field, so the next
     * call creates a new one.
     */
    protected void showLoadingProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void closeLoadingProgressDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pdf receives both the path and the URL, txt only the path. doc and html are sent to any app
     * that handles their MIME type for a file Uri. FLAG_ACTIVITY_NEW_TASK lets these starts work
     * from a non-Activity context. unknow opens nothing.
     */
    protected void showDocView(){
        switch (docType){
            case pdf :
                PdfAdapterActivity.startActivity(context, docPath, docUrl);
                break;
            case txt :
                TxtViewerActivity.startActivity(context, docPath);
                break;
            case doc :
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri uri = Uri.fromFile(new File(docPath));
                intent.setDataAndType(uri, "application/msword");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e){
                    Toast.makeText(context, "No Application Available to View Doc", Toast.LENGTH_SHORT).show();
                }

                break;
            case html :
                Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                htmlIntent.addCategory(Intent.CATEGORY_DEFAULT);
                htmlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                htmlIntent.setDataAndType(Uri.fromFile(new File(docPath)), "text/html");
                try {
                    context.startActivity(htmlIntent);
                } catch (ActivityNotFoundException e){
                    Toast.makeText(context, "No Application Available to View Html", Toast.LENGTH_SHORT).show();
                }
                break;
            default :
                break;
        }
    }

    class DownloadDocTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String docPath = "";
            // Only URLs ending in .pdf, .txt, .doc, .docx, .html or .htm are downloaded. Any other
            // URL returns "" and leads to the failure toast.
            if(!TextUtils.isEmpty(url) && (url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".txt")
                    || url.toLowerCase().endsWith(".doc") || url.toLowerCase().endsWith(".docx") || url.toLowerCase().endsWith(".html") || url.toLowerCase().endsWith(".htm"))){
                // Names the cache file by the MD5 of the URL, with no suffix yet.
                docPath = FileUtil.getCacheFileDir() + pdf_cache + "/" + FileMd5Util.MD5(url);
                File file = new File(docPath);
                // This checks the name without a suffix; downloadFile separately checks the
                // suffixed name and skips saving when that file exists.
                if(file == null || !file.exists() || file.length() == 0){
                    downloadFile(url, docPath, null);
                }
                // docType may have been set by parseDoctype during the download. If it is still
                // unknow, no suffix is added.
                docPath += docType.value;
            }
            return docPath;
        }

        @Override
        protected void onPostExecute(String docFilePath) {
            super.onPostExecute(docFilePath);
            closeLoadingProgressDialog();
            // docPath is replaced and the viewer opened only when the file exists and is
            // non-empty; otherwise a failure toast is shown.
            if(!TextUtils.isEmpty(docFilePath)){
                File file = new File(docFilePath);
                if(file != null && file.exists() && file.length() > 0){
                    docPath = docFilePath;
                    showDocView();
                    return;
                }
            }
            Toast.makeText(context, "文档下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
