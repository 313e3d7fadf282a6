/*
 * Holds the callback through which a file transfer reports its progress as a percentage.
 */
package com.alneto.mobile.account.tools.pdf;

/**
 * 文件传输的回调.
 */
public class FileTransferKits {

    /** 进度(百分比). */
    public interface FileTransferProgress {
        void onProgress(int progress);
    }
}
