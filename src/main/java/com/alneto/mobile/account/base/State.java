/*
 * Process-wide holder for the latest captured JPEG; synchronized accessors make a write on one
 * thread visible to reads on another.
 */
package com.alneto.mobile.account.base;

/**
 * 拍照过程中共享的状态: 最近拍下的JPEG数据.
 */
public class State {
    private static final State sState = new State();
    private byte[] mByteImage;

    public static State getState() {
        return sState;
    }

    public synchronized void setByteImage(byte[] byteImage) {
        mByteImage = byteImage;
    }

    public synchronized byte[] getByteImage() {
        return mByteImage;
    }
}
