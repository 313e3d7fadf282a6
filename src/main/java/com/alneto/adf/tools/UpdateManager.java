/*
 * Offers an app update and, if accepted, downloads the new package and launches its installer.
 * showNoticeDialog decides from the force flag and the minimum version whether the prompt can be
 * dismissed. The upgrade button starts download, which fetches the package on a worker thread,
 * optionally checks its MD5 and posts the outcome back to the main thread, starting the installer
 * or showing a failure toast. No download state is kept, so each accept starts a new download.
 */
package com.alneto.adf.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 软件升级: 提示(低于最低版本或要求强制时不能忽略), 下载安装包到外部存储 download/ 并安装;
 * 给出新包MD5时先校验. 有补丁地址时记下补丁地址, 下载的仍是完整包.
 */
public class UpdateManager {
    private final Context mContext;
    private final String mUrl;
    private final String mPatchUrl;
    private final String mCurVersion;
    private final String mNewVersion;
    private final String mLowestVersion;
    /**
     * Only the exact string "1" forces the update.
     */
    private final String mForce;
    private String mOldMD5;
    private String mNewMD5;

    public UpdateManager(Context context, String url, String curVersion, String newVersion, String lowestVersion,
            String force) {
        // Same as the full constructor with no patch URL.
        this(context, url, null, curVersion, newVersion, lowestVersion, force);
    }

    public UpdateManager(Context context, String url, String patchUrl, String curVersion, String newVersion,
            String lowestVersion, String force) {
        mContext = context;
        mUrl = url;
        mPatchUrl = patchUrl;
        mCurVersion = curVersion;
        mNewVersion = newVersion;
        mLowestVersion = lowestVersion;
        mForce = force;
    }

    /**
     * A null or empty new MD5 turns off the check after download; the comparison ignores case.
     */
    public void setMD5Info(String oldMD5, String newMD5) {
        mOldMD5 = oldMD5;
        mNewMD5 = newMD5;
    }

    private boolean isForce() {
        // Forced when the flag is "1" or the current version is below the lowest allowed; e.g.
        // current "2.3.1" against lowest "2.10" compares 3 with 10 numerically, so the update is
        // forced. A null lowest version skips the second test.
        return "1".equals(mForce) || (mLowestVersion != null && compareVersion(mCurVersion, mLowestVersion) < 0);
    }

    private static int compareVersion(String a, String b) {
        // Compares dot-separated segments left to right, and the first unequal pair decides the
        // sign. A missing segment counts as "0", so "1.2" equals "1.2.0".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // All-digit segments compare as BigInteger, so "10" beats "9" and long segments cannot
            // overflow; otherwise the strings compare lexically, e.g. "beta" sorts before "rc".
            int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q))
                    : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Used in finally blocks after the streams may already be closed; close failures are ignored
     * so cleanup cannot replace the download result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void showNoticeDialog() {
        // Computed once so the message, the buttons and the cancel handling agree.
        final boolean force = isForce();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("软件升级")
                .setMessage(force ? "当前版本过低，请升级后再使用！" : "检测到新版本,是否更新?")
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        // A forced prompt has no dismiss button, and cancelling it with back finishes the host
        // screen when the context is an Activity.
        if (force) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        } else {
            builder.setNegativeButton("忽略", null);
        }
        AlertDialog dialog = builder.create();
        // Outside taps never close the prompt; in the non-forced case back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void download() {
        // Created on the calling thread but bound to the main looper, so the worker can hand its
        // result to UI code.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // The file name is the new version followed by the URL's last path segment:
                // version "2.1" with a URL ending "/open.apk" gives download/2.1open.apk on
                // external storage.
                final File apk = new File(Environment.getExternalStorageDirectory() + "/download/",
                        mNewVersion + mUrl.substring(mUrl.lastIndexOf('/') + 1));
                boolean ok = false;
                try {
                    apk.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = connection.getInputStream();
                        out = new FileOutputStream(apk);
                        byte[] buffer = new byte[4096];
                        for (int len; (len = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, len);
                        }
                        // Closed explicitly so an error while closing counts as a failure; the
                        // finally block then only cleans up after errors.
                        out.close();
                        in.close();
                    } finally {
                        closeQuietly(out);
                        closeQuietly(in);
                        // Runs whether or not the copy succeeded.
                        connection.disconnect();
                    }
                    // Reached only after a complete copy; a hash mismatch marks the download
                    // failed, but the file stays on disk.
                    ok = TextUtils.isEmpty(mNewMD5) || mNewMD5.equalsIgnoreCase(md5(apk));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the Runnable below can read it.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Needed because the context may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "程序下载失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the file in 4 KB chunks and returns the digest as 32 lowercase hex digits; b & 0xff
     * turns a byte such as -1 into 255, printed as "ff".
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) != -1; ) {
            digest.update(buffer, 0, len);
        }
        in.close();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
