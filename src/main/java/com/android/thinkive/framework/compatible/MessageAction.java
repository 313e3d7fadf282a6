/*
 * Links background work to a Handler. transferAction packs the what code, the data and the target
 * callback into a Message for that Handler, and a task serial number travels alongside.
 */
package com.android.thinkive.framework.compatible;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 把后台任务的结果作为消息发给主线程Handler, 由它调用回调.
 */
public class MessageAction {
    private final Handler mHandler;
    private final int mTaskSerialNo;

    public MessageAction(Handler handler, int taskSerialNo) {
        mHandler = handler;
        mTaskSerialNo = taskSerialNo;
    }

    public int getTaskSerialNo() {
        return mTaskSerialNo;
    }

    public void transferAction(int what, Bundle data, CallBack.MessageCallBack callBack) {
        // The callback travels as the message's obj, which the receiving Handler must cast back to
        // MessageCallBack.
        Message message = mHandler.obtainMessage(what, callBack);
        // With null data no Bundle is set; getData on the receiving side then returns an empty
        // one.
        if (data != null) {
            message.setData(data);
        }
        mHandler.sendMessage(message);
    }
}
