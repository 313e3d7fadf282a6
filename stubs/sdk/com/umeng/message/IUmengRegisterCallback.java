// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message): told the device token that registration made.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
