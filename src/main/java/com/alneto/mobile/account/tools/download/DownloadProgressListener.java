/*
 * Callbacks for reporting a download: a size update, success, or failure, each given a Context.
 */
package com.alneto.mobile.account.tools.download;

import android.content.Context;

public interface DownloadProgressListener {
	abstract public void onDownloadSize(Context context,int size);
	abstract public void onDownloadSuccess(Context context);
	abstract public void onDownloadFailed(Context context);
}
