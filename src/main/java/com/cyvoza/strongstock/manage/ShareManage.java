/*
 * Shows a bottom-sheet dialog of share targets and sends a title, text, link and image to WeChat
 * Moments, WeChat, Sina Weibo, QQ or QZone through ShareSDK, or hands an SMS body to the system
 * messaging app. A caller builds an instance with a context and a share type string, then calls
 * one of the two showShareDialog overloads; the share type picks the layout and what each target
 * sends. Each ShareSDK platform gets this instance as its PlatformActionListener, so onComplete,
 * onError and onCancel turn the outcome into a numeric code posted to handler, which shows a toast
 * and passes success codes to shareStatistic. The callbacks also share shareDialog, the last
 * dialog opened, which is dismissed after a completed share.
 */
package com.cyvoza.strongstock.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.Consts;

import java.util.HashMap;

/**
 * One instance tracks one dialog at a time: calling showShareDialog again overwrites shareDialog,
 * so later callbacks dismiss only the newest dialog.
 */
public class ShareManage implements PlatformActionListener {

    /**
     * Selects per-target behaviour. The first overload tests it with "快讯".equals(shareType), which
     * tolerates null. The second overload calls shareType.equals(...), which throws on null.
     */
    private String shareType;

    private Context context;

    private String id;

    private String typeAi = "AIShare";

    private String typeRes = "researcherShare";

    /**
     * Assigned by both overloads and read by onComplete, by handler code 3 and by the first
     * overload's cancel button to dismiss the sheet.
     */
    private Dialog shareDialog;

    public ShareManage(Context context, String shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    public ShareManage(Context context, String id, String shareType) {
        this.context = context;
        this.id = id;
        this.shareType = shareType;
    }

    /**
     * Builds the sheet, shows it at once, then wires seven buttons. Each target builds fresh
     * ShareParams on every click, so repeated taps send independent shares. For shareType "快讯" or
     * "快讯详情", most targets send only the prepared image, and the SMS and Weibo texts leave out the
     * URL.
     */
    public void showShareDialog(final String shareTitle, final String shareContent, final String shareUrl) {
        shareDialog = new Dialog(context, R.style.DialogFromBottom);
        shareDialog.setContentView(R.layout.layout_share_flash);
        // The window is stretched to full width, sized to its content and pinned to the bottom;
        // the attributes take effect only once they are written back through setAttributes.
        final WindowManager.LayoutParams lay = shareDialog.getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(lay);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

        TextView tv_moments = (TextView) shareDialog.findViewById(R.id.tv_moments);
        TextView tv_wechat = (TextView) shareDialog.findViewById(R.id.tv_wechat);
        TextView tv_sinaweibo = (TextView) shareDialog.findViewById(R.id.tv_sinaweibo);
        TextView tv_qqfriend = (TextView) shareDialog.findViewById(R.id.tv_qqfriend);
        TextView tv_qzone = (TextView) shareDialog.findViewById(R.id.tv_qzone);
        TextView tv_sms = (TextView) shareDialog.findViewById(R.id.tv_sms);
        TextView tv_cancel_share = (TextView) shareDialog.findViewById(R.id.tv_cancel_share);

        // These are only file paths under external storage. Nothing here writes the images, so
        // they must already exist there when a target reads them.
        final String imageUrl = Environment.getExternalStorageDirectory() + "/icon_share_logo.png";
        final String flashImageUrl = Environment.getExternalStorageDirectory() + "/hn_flash_share.png";

        // Inside these lambdas `this` is the ShareManage instance, not the listener, so
        // setPlatformActionListener(this) routes results to onComplete/onError/onCancel below.
        tv_moments.setOnClickListener(view -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(flashImageUrl);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setUrl(shareUrl);
            }

            // ShareSDK resolves the platform by name each time; without the listener set first,
            // the share result would never reach handler.
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoments.setPlatformActionListener(this);
            wechatMoments.share(sp);
        });

        tv_wechat.setOnClickListener(view -> {

            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(flashImageUrl);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setUrl(shareUrl);
            }

            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(this);
            wechat.share(sp);
        });

        // Weibo takes one of two paths. If isClientValid() is false, an in-app editing dialog
        // collects the text before sharing. Otherwise the share goes straight to the platform with
        // a fixed text.
        tv_sinaweibo.setOnClickListener(view -> {

            Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (!sinaWeibo.isClientValid()) {
                Dialog weiboDialog = new Dialog(context);
                weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                weiboDialog.setContentView(R.layout.dialog_weibo);
                final WindowManager.LayoutParams weiboLay = weiboDialog.getWindow().getAttributes();
                // the weibo dialog's own layout params are resized and applied to it
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(dm);
                // Integer division runs before the multiply, so the result is truncated:
                // heightPixels 1920 gives 1920/3 = 640, then 1280; widthPixels 1081 gives 1081/10
                // = 108, then 972.
                weiboLay.height = dm.heightPixels / 3 * 2;
                weiboLay.width = dm.widthPixels / 10 * 9;
                weiboDialog.getWindow().setAttributes(weiboLay);

                TextView tv_cancel = (TextView) weiboDialog.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Message 7 reuses the same "cancel" toast that onCancel produces, and the
                        // code returns before shareStatistic.
                        handler.sendEmptyMessage(7);
                        weiboDialog.cancel();
                    }
                });

                TextView tv_share = (TextView) weiboDialog.findViewById(R.id.tv_share);
                EditText et_content = (EditText) weiboDialog.findViewById(R.id.et_content);
                // The edit box starts with the title only, and whatever the user edits there
                // becomes the shared text. The link is sent separately through setUrl with the
                // host from Consts.
                et_content.setText(shareTitle);

                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setText(et_content.getText().toString());
                        sp.setUrl(Consts.INSTANCE.getMh5Host());
                        sp.setImagePath(imageUrl);
                        sinaWeibo.setPlatformActionListener(ShareManage.this); //设置分享事件回调
                        // This editor path passes true to SSOSetting, while the path with a valid
                        // client passes false; keep the flags paired with their paths when
                        // changing either.
                        sinaWeibo.SSOSetting(true);
                        sinaWeibo.share(sp);
                        weiboDialog.cancel();
                    }
                });

                weiboDialog.show();
            } else {
                Platform.ShareParams sp = new Platform.ShareParams();
                if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                    sp.setText(shareTitle);
                } else {
                    // Title and URL are joined with no separator: a title "T" and URL "U" produce
                    // the text "TU".
                    sp.setText(shareTitle + shareUrl);
                }
                sp.setImagePath(imageUrl);
                sinaWeibo.setPlatformActionListener(this); //设置分享事件回调
                sinaWeibo.SSOSetting(false);
                sinaWeibo.share(sp);
            }
        });

        tv_qqfriend.setOnClickListener(view -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(flashImageUrl);
            } else {
                // QQ takes the link through setTitleUrl, where the WeChat targets use setUrl;
                // moving it to setUrl would drop the link from the QQ card.
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setTitleUrl(shareUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
            }

            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(this);
            qq.share(sp);
        });

        tv_qzone.setOnClickListener(view -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(flashImageUrl);
            } else {
                sp.setTitle(shareTitle);
                sp.setTitleUrl(shareUrl);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                // Only QZone receives a site name and a site URL, and the site URL is the host
                // from Consts rather than shareUrl.
                sp.setSite("爱选股");
                sp.setSiteUrl(Consts.INSTANCE.getMh5Host());
            }

            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(this);
            qzone.share(sp);
        });

        // The SMS button bypasses ShareSDK and starts the system messaging activity, so no
        // listener callback fires for it from this button.
        tv_sms.setOnClickListener(view -> {
            String smsBody;
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                smsBody = "【" + shareTitle + "】" + " (来自很牛股票)";
            } else {
                smsBody = "【" + shareTitle + "】" + shareUrl + " (来自很牛股票)";
            }
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            sendIntent.putExtra("sms_body", smsBody);
            sendIntent.setType("vnd.android-dir/mms-sms");
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(sendIntent);
        });

        // Only this overload's layout has a cancel button; dismissing here sends no message, so no
        // toast appears.
        tv_cancel_share.setOnClickListener(view -> {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        });

    }

    /**
     * Same targets as the first overload, but the caller supplies the image path, and the dialog
     * is shown only after all listeners are attached. For "AI盘前精选" or "价值选股", a separate layout is
     * used, and every button except Moments returns without sharing.
     */
    public void showShareDialog(final String shareTitle, final String shareContent, final String shareUrl, final String imageUrl) {
        shareDialog = new Dialog(context, R.style.DialogFromBottom);
        // Throws NullPointerException if the instance was built with a null shareType.
        if (shareType.equals("AI盘前精选")||shareType.equals("价值选股")) {
            shareDialog.setContentView(R.layout.layout_share_limit);
        } else {
            shareDialog.setContentView(R.layout.layout_share);
        }
        final WindowManager.LayoutParams lay = shareDialog.getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(lay);

        TextView tv_moments = (TextView) shareDialog.findViewById(R.id.tv_moments);
        TextView tv_wechat = (TextView) shareDialog.findViewById(R.id.tv_wechat);
        TextView tv_sinaweibo = (TextView) shareDialog.findViewById(R.id.tv_sinaweibo);
        TextView tv_qqfriend = (TextView) shareDialog.findViewById(R.id.tv_qqfriend);
        TextView tv_qzone = (TextView) shareDialog.findViewById(R.id.tv_qzone);
        TextView tv_sms = (TextView) shareDialog.findViewById(R.id.tv_sms);

        // Moments is the one target with no shareType check, so it still shares under the limited
        // layout.
        tv_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setUrl(shareUrl);
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(ShareManage.this);
                wechatMoments.share(sp);
            }
        });
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each gated listener re-checks shareType on click, so the gate holds even if the
                // layout still exposes these views.
                if (shareType.equals("AI盘前精选")||shareType.equals("价值选股")) {
                    return;
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setUrl(shareUrl);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(ShareManage.this);
                wechat.share(sp);
            }
        });
        tv_sinaweibo.setOnClickListener(new View.OnClickListener() {

            // Kept as a field of the anonymous listener so the nested share listener can read the
            // edit box the user typed into.
            private EditText et_content;

            @Override
            public void onClick(View v) {
                if (shareType.equals("AI盘前精选")||shareType.equals("价值选股")) {
                    return;
                }
                final Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (!sinaWeibo.isClientValid()) {
                    final Dialog weiboDialog = new Dialog(context);
                    weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    weiboDialog.setContentView(R.layout.dialog_weibo);
                    final WindowManager.LayoutParams lay = weiboDialog.getWindow().getAttributes();
                    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(dm);
                    lay.height = dm.heightPixels / 3 * 2;
                    lay.width = dm.widthPixels / 10 * 9;
                    weiboDialog.getWindow().setAttributes(lay);

                    TextView tv_cancel = (TextView) weiboDialog.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(7);
                            weiboDialog.cancel();
                        }
                    });

                    TextView tv_share = (TextView) weiboDialog.findViewById(R.id.tv_share);
                    et_content = (EditText) weiboDialog.findViewById(R.id.et_content);
                    // Unlike the first overload, the editor is pre-filled with title, a space and
                    // URL. The client-valid branch below sends the title alone.
                    et_content.setText(shareTitle + " " + shareUrl);

                    tv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Platform.ShareParams sp = new Platform.ShareParams();
                            sp.setText(et_content.getText().toString());
                            sp.setUrl(Consts.INSTANCE.getMh5Host());
                            sp.setImagePath(imageUrl);
                            sinaWeibo.setPlatformActionListener(ShareManage.this); //设置分享事件回调
                            sinaWeibo.SSOSetting(true);
                            sinaWeibo.share(sp);
                            weiboDialog.cancel();
                        }
                    });

                    weiboDialog.show();
                } else {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(shareTitle);
                    sp.setImagePath(imageUrl);
                    sinaWeibo.setPlatformActionListener(ShareManage.this); //设置分享事件回调
                    sinaWeibo.SSOSetting(false);
                    sinaWeibo.share(sp);
                }
            }
        });
        tv_qqfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareType.equals("AI盘前精选") ||shareType.equals("价值选股")) {
                    return;
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setTitleUrl(shareUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);

                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(ShareManage.this);
                qq.share(sp);
            }
        });
        tv_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareType.equals("AI盘前精选")||shareType.equals("价值选股")) {
                    return;
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);
                sp.setTitleUrl(shareUrl);
                sp.setText(shareContent);
                sp.setImagePath(imageUrl);
                sp.setSite("爱选股");
                sp.setSiteUrl(Consts.INSTANCE.getMh5Host());

                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(ShareManage.this);
                qzone.share(sp);
            }
        });
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareType.equals("AI盘前精选") ||shareType.equals("价值选股")) {
                    return;
                }
                // This overload's SMS body never includes the URL, whatever the share type.
                String smsBody = "【" + shareTitle + "】" + " (来自很牛股票)";
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                sendIntent.putExtra("sms_body", smsBody);
                sendIntent.setType("vnd.android-dir/mms-sms");
                if (!(context instanceof Activity)) {
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(sendIntent);
            }
        });
        // The show call comes after listener wiring; if any findViewById above returns null, the
        // dialog is never shown.
        shareDialog.show();

    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that constructed this instance. Codes 1–6 mean success, 7 cancel, 8–10 a missing
     * client app, and 11 any other failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(context, "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // Code 3 is posted by onComplete for SinaWeibo. The share dialog is
                    // dismissed if it is still showing.
                    Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG).show(); {
                    if (shareDialog != null) {
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                    break;}
                case 4:
                    Toast.makeText(context, "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(context, "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(context, "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                    // Codes 7 to 11 return here, so only the success codes 1–6 reach
                    // shareStatistic below.
                    return;
                case 8:
                    Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                    return;
                case 9:
                    Toast.makeText(context, "请安装微博", Toast.LENGTH_LONG).show();
                    return;
                case 10:
                    Toast.makeText(context, "请安装QQ", Toast.LENGTH_LONG).show();
                    return;
                case 11:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                    return;
            }
            // Reached after the break of cases 1–6, and also for any code outside 1–11, which gets
            // no toast.
            shareStatistic(msg.what);
        }
    };

    /**
     * Maps the finishing platform's name to a success code: Moments 1, WeChat 2, Weibo 3, QQ 4,
     * QZone 5, ShortMessage 6. Any other name posts nothing but still dismisses the sheet.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(2);
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        } else if (platform.getName().equals(QZone.NAME)) {
            handler.sendEmptyMessage(5);
        } else if (platform.getName().equals(ShortMessage.NAME)) {
            handler.sendEmptyMessage(6);
        }
        // This dismisses the dialog directly instead of through handler. The null check covers a
        // callback that arrives before any showShareDialog call.
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    /**
     * Picks the toast from the exception type, checked in order: the WeChat client exception gives
     * 8, PackageManager.NameNotFoundException gives 9, and either QQ client exception class gives
     * 10. Anything else, including a null-free unknown error, gives 11. The sheet stays open.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The trace is printed before classification, so every error is logged whatever code it
        // maps to.
        throwable.printStackTrace();
        if (throwable instanceof WechatClientNotExistException) {
            handler.sendEmptyMessage(8);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(9);
        } else if (throwable instanceof QQClientNotExistException || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * A cancel from any platform posts 7 and leaves the sheet open, unlike onComplete.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(7);
    }

    /**
     * Receives only codes 1–6 from handleMessage, after the matching success toast has been shown.
     */
    private void shareStatistic(int what) {
        switch (what) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
        }
    }

}
