// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a share target whose client is not there; share and user calls report that to the listener.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Every share or showUser call posts onError to the main thread with a no-client exception, unlike
 * ShareSDK, which carries out the action through the platform.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private int shareType;
        private String title, titleUrl, text, imagePath, url, site, siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb();
    private boolean sso;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's client app can be used: never here. */
    public boolean isClientValid() {
        // Fixed false here, whereas ShareSDK checks whether the client app is installed.
        return false;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here.
        db = new PlatformDb();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        reportNoClient(ACTION_SHARE);
    }

    public void showUser(String account) {
        reportNoClient(ACTION_USER_INFOR);
    }

    /** What a missing client of this platform is reported as. */
    protected Throwable noClient() {
        return new PackageManager.NameNotFoundException(name + " client is not installed");
    }

    private void reportNoClient(final int action) {
        final PlatformActionListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onError(this, action, noClient()));
    }
}
