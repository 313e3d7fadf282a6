// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments): WeChat is not installed.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    @Override
    protected Throwable noClient() {
        return new WechatClientNotExistException();
    }
}
