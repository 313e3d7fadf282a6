/*
 * Shows the text of a local file in a TextView. startActivity puts the file path into the
 * launching Intent under one extra key. onCreate inflates the layout, makes the text view visible
 * and reads the path back. An AsyncTask then reads the file off the main thread and sets the
 * result as the view's text. When the path extra is absent or empty, nothing is loaded and the
 * view stays blank.
 */
package com.alneto.mobile.account.tools.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.thinkive.framework.util.ResourceUtil;

/**
 * 显示本地txt文件内容
 */
public class TxtViewerActivity extends Activity
{
    /**
     * Extra key written by startActivity and read back in onCreate, so both sides must use this
     * same value.
     */
    private static String    Intent_File_Path = "path";

    /**
     * @param context 当前Activity或Fragment的Context
     * @param path 需要打开的本地txt文件路径
     */
    public static void startActivity(Context context, String path)
    {
        Intent it = new Intent(context, TxtViewerActivity.class);
        it.putExtra(Intent_File_Path, path);

        context.startActivity(it);
    }

    TextView                 txtView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Layout and view IDs are resolved by resource name at runtime through ResourceUtil, so
        // these names must exist among the app's resources.
        setContentView(ResourceUtil.getResourceID(this, "layout", "cj_pdf_view_layout"));

        txtView = (TextView)findViewById(ResourceUtil.getResourceID(this, "id", "txt_view"));
        txtView.setVisibility(View.VISIBLE);

        Intent it = getIntent();
        if (it != null)
        {
            String filePath = it.getStringExtra(Intent_File_Path);
            // Both a null and an empty path skip loading.
            if( !TextUtils.isEmpty(filePath) )
            {
                showLocalTxt(filePath);
            }
        }
    }

    private void showLocalTxt(final String file)
    {
        new DownloadTxtTask().execute(file);
    }

    class DownloadTxtTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... strings)
        {
            // Runs on a background thread and passes "gbk" as the charset name for reading the
            // file.
            String content = FileUtil.getFileContent(strings[0], "gbk");
            
            return content;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, which is why the view can be updated here.
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(s);

        }
    }
}
