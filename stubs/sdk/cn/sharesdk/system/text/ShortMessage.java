// Stand-in for ShareSDK's ShortMessage platform (cn.sharesdk.system.text): SMS sharing through the SDK is not there.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
