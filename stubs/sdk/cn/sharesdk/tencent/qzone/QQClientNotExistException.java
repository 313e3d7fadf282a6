// Stand-in for ShareSDK's QZone QQClientNotExistException (cn.sharesdk.tencent.qzone): QQ is not installed.
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Exception {
    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
