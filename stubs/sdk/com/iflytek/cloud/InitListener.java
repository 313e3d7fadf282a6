// Stand-in for iFlytek's InitListener (com.iflytek.cloud): told the init result code.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
