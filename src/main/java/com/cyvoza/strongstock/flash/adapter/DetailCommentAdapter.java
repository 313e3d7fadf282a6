/*
 * Binds a list of Comments to list rows, each showing content, a like count and one of two panels
 * chosen by the comment's type string. getView recycles rows through a ViewHolder kept in the view
 * tag, fitData fills the views from one Comments object, and bindListener attaches a like button
 * that calls the thumbUp service off the main thread and updates the row when the result arrives.
 * The Comments objects are shared with the caller, and a successful like writes back into them.
 */
package com.cyvoza.strongstock.flash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.flash.bean.Comments;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.strongstock.view.GlideCircleTransform;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetailCommentAdapter extends BaseAdapter {

    private Context context;

    public DetailCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * May be null until setInfos is called, in which case getCount reports 0 and no rows are
     * requested. setInfos does not refresh the list, so the caller triggers the refresh itself.
     */
    private List<com.cyvoza.strongstock.flash.bean.Comments> infos;

    public List<com.cyvoza.strongstock.flash.bean.Comments> getInfos() {
        return infos;
    }

    public void setInfos(List<com.cyvoza.strongstock.flash.bean.Comments> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    /**
     * Rows read infos directly by position, so getItem and getItemId carry no data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated and its views looked up only once; the holder rides in the view tag so
        // recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.detail_comment_item, null);

            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.ll_repyl = (LinearLayout) convertView.findViewById(R.id.ll_repyl);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_time_reply = (TextView) convertView.findViewById(R.id.tv_time_reply);

            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.tv_comment_normal = (TextView) convertView.findViewById(R.id.tv_comment_normal);
            holder.tv_time_comment = (TextView) convertView.findViewById(R.id.tv_time_comment);

            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.tv_prise = (TextView) convertView.findViewById(R.id.tv_prise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        com.cyvoza.strongstock.flash.bean.Comments info = infos.get(position);
        fitData(holder, info);
        // The listener is rebound on every call because a recycled row may now show a different
        // comment.
        bindListener(holder,info,position);
        return convertView;
    }

    private void bindListener(ViewHolder holder, Comments info,int position) {
        // The tag records which comment this row currently shows; the asynchronous callback
        // compares against it before touching the row.
        holder.tv_prise.setTag(info);
        holder.tv_prise.setOnClickListener((view) -> {
            //判断是否已点过赞
            if (info.getThumbUpUser()>0){

                Toast.makeText(context, "您已经点过赞了...", Toast.LENGTH_SHORT).show();

            }else {
                UserInfo user = Store.Companion.getStore().getUserInfo(context);
                // If no user is returned the tap does nothing; otherwise thumbUp runs on the io
                // scheduler and its result is observed on the main thread, where toasts and view
                // updates are allowed.
                if (user != null) {
                    //如果登录了，进行点赞操作
                    Http.Companion.getNewService(context).thumbUp(user.getUserId(), info.get_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(payload -> {
                                        // Only a non-null payload with code 0 counts as success;
                                        // any other code, and any thrown error, shows the failure
                                        // toast.
                                        if (payload != null && payload.getCode() == 0) {
                                            //成功，刷新
                                            if (holder.tv_prise.getTag() == info) {
                                                // The count is changed only if the row's tag still
                                                // points to this comment; if the row was recycled
                                                // for another comment while the request ran, the
                                                // text is left alone and only the comment object is
                                                // marked.
                                                String substring = holder.tv_prise.getText().toString();
                                                // The new count comes from the text currently shown,
                                                // which fitData set from getThumbUpNum: for example
                                                // "5" parses to 5 and becomes "6".
                                                int pasrisenum = Integer.parseInt(substring);
                                                int i = pasrisenum + 1;
                                                holder.tv_prise.setText("" + i);
                                            }
                                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                            // Marking the comment as liked makes later taps, even
                                            // after the row is rebound, take the already-liked
                                            // branch instead of calling the service again.
                                            info.setThumbUpUser(1);
                                        } else {
                                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }, throwable -> {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    }
                            );
                }
            }
        });
    }

    /**
     * The type string decides the layout: "kx" shows ll_comment and hides the reply panel, "pl"
     * does the opposite, and for any other type neither panel's visibility is changed.
     */
    private void fitData(ViewHolder holder, com.cyvoza.strongstock.flash.bean.Comments info) {
        String type = info.getType();
        holder.tv_content.setText(info.getContent());
        // The number is turned into text here and parsed back by the like handler.
        String prise = info.getThumbUpNum()+"";
        holder.tv_prise.setText(prise);
        if (type.equals("kx")) {
            //快讯
            holder.ll_repyl.setVisibility(View.INVISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);
            holder.tv_time_comment.setText(StringUtils.convertDate(StringUtils.getTime(info.getUpdatedAt())));
            UserInfo userInfo = info.getUserInfo();
            if (userInfo != null) {
                String imgurl;
                // A non-null picture is chosen even when it is empty, in which case no image is
                // loaded; only a null picture falls back to the Weixin image URL.
                if (userInfo.getPicture() != null) {
                    imgurl = userInfo.getPicture();
                } else {
                    imgurl = userInfo.getWeixinImgUrl();
                }
                if (!TextUtils.isEmpty(imgurl)) {
                    // Glide loads the avatar asynchronously, cropped to a circle, with the same
                    // icon as placeholder and on error.
                    Glide.with(context)
                            .load(imgurl)
                            .placeholder(R.drawable.icon_home_user)
                            .error(R.drawable.icon_home_user)
                            .transform(new GlideCircleTransform(context))
                            .into(holder.iv_image);
                }
                String nickname;
                // A null or empty nickname falls back to the Weixin name.
                if (TextUtils.isEmpty(userInfo.getNickName())) {
                    nickname = userInfo.getWeixinName();
                } else {
                    nickname = userInfo.getNickName();
                }
                holder.tv_comment_normal.setText(nickname);
            }
        } else if (type.equals("pl")) {
            // Reply layout: the author's name goes in tv_reply and the name of the user being
            // replied to goes in tv_comment, each preferring the nickname over the Weixin name.
            holder.ll_repyl.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.INVISIBLE);
            holder.tv_time_reply.setText(StringUtils.convertDate(StringUtils.getTime(info.getUpdatedAt())));
            //评论
            UserInfo userInfo = null;
            if (info.getUserInfo() != null) {
                userInfo = info.getUserInfo();
                String imgurl;
                if (userInfo.getPicture() != null) {
                    imgurl = userInfo.getPicture();
                } else {
                    imgurl = userInfo.getWeixinImgUrl();
                }
                if (!TextUtils.isEmpty(imgurl)) {
                    Glide.with(context)
                            .load(imgurl)
                            .placeholder(R.drawable.icon_home_user)
                            .error(R.drawable.icon_home_user)
                            .transform(new GlideCircleTransform(context))
                            .into(holder.iv_image);
                }
                String nickname;
                if (TextUtils.isEmpty(userInfo.getNickName())) {
                    nickname = userInfo.getWeixinName();
                } else {
                    nickname = userInfo.getNickName();
                }
                holder.tv_reply.setText(nickname);
            }
            UserInfo beCommentUserInfo = null;
            // The commented-on user is optional; when it is absent, tv_comment is not updated.
            if (info.getBeCommentUserInfo() != null) {
                beCommentUserInfo = info.getBeCommentUserInfo();
                String nickname;
                if (TextUtils.isEmpty(beCommentUserInfo.getNickName())) {
                    nickname = beCommentUserInfo.getWeixinName();
                } else {
                    nickname = beCommentUserInfo.getNickName();
                }
                holder.tv_comment.setText(nickname);
            }
        }
    }


    /**
     * Caches the row's child views so each inflated row looks them up once; the views of both
     * panels live in the same layout.
     */
    class ViewHolder {
        ImageView iv_image;
        LinearLayout ll_repyl;
        TextView tv_reply;
        TextView tv_comment;
        TextView tv_time_reply;
        LinearLayout ll_comment;
        TextView tv_comment_normal;
        TextView tv_time_comment;
        TextView tv_content;
        TextView tv_prise;
    }
}
