// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): WeChat is not installed.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected Throwable noClient() {
        return new WechatClientNotExistException();
    }
}
