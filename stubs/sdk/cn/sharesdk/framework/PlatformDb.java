// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): a platform's signed-in user; nobody signs in here, so all stay null.
package cn.sharesdk.framework;

public class PlatformDb {

    private String token;
    private String userId;
    private String userName;
    private String userIcon;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
