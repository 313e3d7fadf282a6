/*
 * Binds a list of news-flash entries into reusable list rows, styling each by its type, strong
 * flag and color, and turning stock names listed in its highlight field into clickable spans.
 * getView reuses a ViewHolder kept as the row's tag, then fitData fills the row and bindListener
 * attaches fresh click and touch handlers for that entry. The description touch handlers store the
 * last press position in the shared rawX/rawY, which showDialog reads to place a small stock-quote
 * popup. isClickKeyWord is set by a span click and cleared when that popup is dismissed; while it
 * is set, taps on the description do not expand or collapse it. Collect taps go out through the
 * CallBack given to setCallBack, and voice playback runs through MediaPlayUtils with this adapter
 * as its listener.
 */
package com.cyvoza.strongstock.flash.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.flash.FlashFragment;
import com.cyvoza.strongstock.flash.NewsFlashDetailActivity;
import com.cyvoza.strongstock.flash.ShowBigImageActivity;
import com.cyvoza.strongstock.flash.bean.FlashVoiceInfo;
import com.cyvoza.strongstock.flash.media.MediaPlayUtils;
import com.cyvoza.strongstock.flash.media.RecordDialog;
import com.cyvoza.strongstock.home.bean.NewsFlashInfo;
import com.cyvoza.strongstock.manage.ShareManage;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.utils.CustomLinkMovementMethod;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.strongstock.utils.ImageUtil;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.codeboy.android.aligntextview.CBAlignTextView;

/**
 * Desc:快讯
 */
public class NewsFlashAdapter extends BaseAdapter implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Rows to show. Null until setDatas is called; getCount then reports zero and getView binds
     * nothing.
     */
    private List<NewsFlashInfo> infos;
    private Context context;
    private Activity activity;

    /**
     * Voice entries keyed by the news id from info.get_id(); fitData uses them to choose between
     * the listen button and the record button.
     */
    private HashMap<String, FlashVoiceInfo> voices;
    /**
     * The popup most recently opened by showDialog; tapping its content dismisses it.
     */
    private Dialog dialog;

    /**
     * Screen x of the last ACTION_DOWN on either description view, after being nudged away from
     * the screen edges; showDialog derives the popup's left offset from it.
     */
    private float rawX;
    private float rawY;

    /**
     * Views of the quote popup. They are replaced each time showDialog inflates a new popup.
     */
    private TextView tv_stock_name;
    private TextView tv_stock_code;
    private TextView tv_stock_price;
    private TextView tv_stock_zhangfu;
    /**
     * True from a stock-span click until that span's popup is dismissed; the expand and collapse
     * click listeners do nothing while it is set.
     */
    private boolean isClickKeyWord;

    /**
     * Host fragment that supplies the share views, the quote map and quote refreshes. It may be
     * null, and then every step that needs it is skipped.
     */
    private FlashFragment newsFlashFragment;

    /**
     * The context is cast to Activity, so it must be an Activity; context and activity then refer
     * to the same object.
     */
    public NewsFlashAdapter(FlashFragment newsFlashFragment, Context context) {
        this.context = context;
        this.activity = (Activity) context;
        this.newsFlashFragment = newsFlashFragment;
    }

    public List<NewsFlashInfo> getDatas() {
        return infos;
    }

    /**
     * Keeps the caller's list by reference, with no copy; loadMoreData later appends to this same
     * list.
     */
    public void setDatas(List<NewsFlashInfo> infos) {
        this.infos = infos;
    }

    public HashMap<String, FlashVoiceInfo> getVoices() {
        return voices;
    }

    public void setVoices(HashMap<String, FlashVoiceInfo> voices) {
        this.voices = voices;
    }

    /**
     * Appends to the list passed to setDatas, so that list must be non-null and modifiable. A null
     * argument leaves it unchanged. Returns the same list object either way.
     */
    public List<NewsFlashInfo> loadMoreData(List<NewsFlashInfo> moreDatas) {
        if (moreDatas != null) {
            infos.addAll(moreDatas);
        }
        return infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates and looks up views only when no recycled view is given. Otherwise it reads the
     * holder back from the tag, resets the row to its collapsed state, and rebinds data and
     * listeners for position i.
     */
    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        //1.复用convertView
        //2.优化findViewById--->减少创建view对象的次数--》对象标签机制，tag

        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            //1.创建view对象
            contentView = View.inflate(context, R.layout.news_flash_item, null);
            holder.tv_flash_time = contentView.findViewById(R.id.tv_flash_time);
            holder.tv_flash_des = contentView.findViewById(R.id.tv_flash_des);
            holder.tv_flash_des_collasped = contentView.findViewById(R.id.tv_flash_des_collasped);
            holder.tv_config = contentView.findViewById(R.id.tv_config);
            holder.iv_config = contentView.findViewById(R.id.iv_config);
            holder.tv_config_guba = contentView.findViewById(R.id.tv_config_guba);
            holder.tv_config_sms = contentView.findViewById(R.id.tv_config_sms);
            holder.tv_prise = contentView.findViewById(R.id.tv_prise);
            holder.tv_collect = contentView.findViewById(R.id.tv_collect);
            //评论
            holder.tv_comment = contentView.findViewById(R.id.tv_comment);
            //录音
            holder.tv_play = contentView.findViewById(R.id.tv_play);
            holder.tv_listener = contentView.findViewById(R.id.tv_listener);

            holder.iv_collect = contentView.findViewById(R.id.iv_collect);
            holder.ll_collect = contentView.findViewById(R.id.ll_collect);
            holder.iv_flash = contentView.findViewById(R.id.iv_flash);

            holder.ll_share = contentView.findViewById(R.id.ll_share);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Each bind starts collapsed, because a recycled row may still be expanded from another
        // item. The image is hidden and the short text is shown.
        holder.iv_flash.setVisibility(View.GONE);
        holder.tv_flash_des.setVisibility(View.VISIBLE);//全文
        holder.tv_flash_des_collasped.setVisibility(View.GONE);//收起

        if (this.infos != null) {
            NewsFlashInfo info = infos.get(i);
            final int type = info.getType();
            fitData(holder, info, type);
            bindListener(holder, i, info, type);
        }

        return contentView;
    }

    /**
     * Listeners are set on every bind because they capture this bind's info and position. On a
     * recycled row they replace the previous item's listeners.
     */
    private void bindListener(final ViewHolder holder, final int position, final NewsFlashInfo info, final int type) {
        //全文
        holder.tv_flash_des.setOnClickListener(view -> {
            if (!isClickKeyWord) {
                holder.tv_flash_des.setVisibility(View.GONE);
                holder.tv_flash_des_collasped.setVisibility(View.VISIBLE);
                if (info.getImage() != null && !"".equals(info.getImage())) {
                    holder.iv_flash.setVisibility(View.VISIBLE);
                }
            }
        });
        //收起
        holder.tv_flash_des_collasped.setOnClickListener(view -> {
            if (!isClickKeyWord) {
                holder.tv_flash_des_collasped.setVisibility(View.GONE);
                holder.tv_flash_des.setVisibility(View.VISIBLE);
                holder.iv_flash.setVisibility(View.GONE);
            }
        });
        //录音
        holder.tv_play.setOnClickListener(view -> {
            if (!Store.Companion.getStore().checkLogin(context)) {
                LoginActivity.invoke(context);
            } else {
                showRecordDialog(info);
            }
        });
        //播放语音
        holder.tv_listener.setOnClickListener(view -> listenerAudio(info, holder, position));
        //分享
        holder.ll_share.setOnClickListener(view -> {
            final String color = info.getColor();
            final int strong = info.getStrong();
            if (newsFlashFragment != null) {
                LinearLayout ll_share_flash = newsFlashFragment.getLl_share_flash();
                TextView tv_flash_time = newsFlashFragment.getTv_flash_time_auto();
                CBAlignTextView tv_flash_des = newsFlashFragment.getTv_flash_des_auto();
                CBAlignTextView tv_flash_des_normal = newsFlashFragment.getTv_flash_des_normal();

                // Mirrors fitData's color rule: a type 104 item with any non-empty color gets the
                // fixed red, whatever the color string holds. All other items get colorTextNormal
                // here, where fitData uses black_3d.
                if (type == 104) {
                    if (color != null && !color.equals("")) {
                        tv_flash_des.setTextColor(Color.parseColor("#c72500"));
                        tv_flash_des_normal.setTextColor(Color.parseColor("#c72500"));
                    } else {
                        tv_flash_des.setTextColor(context.getResources().getColor(R.color.colorTextNormal));
                        tv_flash_des_normal.setTextColor(context.getResources().getColor(R.color.colorTextNormal));
                    }
                } else {
                    tv_flash_des.setTextColor(context.getResources().getColor(R.color.colorTextNormal));
                    tv_flash_des_normal.setTextColor(context.getResources().getColor(R.color.colorTextNormal));
                }
                if (strong == 1) {
                    tv_flash_des.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_flash_des_normal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tv_flash_des.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_flash_des_normal.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                // The combined text picks which of the two share views is shown. For example, a
                // 10-character title plus a 95-character summary gives 2 + 10 + 95 = 107
                // characters, which is over 100, so tv_flash_des is shown. The other view is made
                // INVISIBLE, so it keeps its space.
                String des = "【" + info.getTitle() + "】" + info.getsummary();
                if (des.length() > 100) {
                    tv_flash_des.setVisibility(View.VISIBLE);
                    tv_flash_des_normal.setVisibility(View.INVISIBLE);
                } else {
                    tv_flash_des.setVisibility(View.INVISIBLE);
                    tv_flash_des_normal.setVisibility(View.VISIBLE);
                }

                if (tv_flash_time != null) {
                    // releaseDate must be a numeric string, since it is parsed as a long before
                    // formatting.
                    tv_flash_time.setText(StringUtils.getSystemTime(Long.parseLong(info.getreleaseDate()), "MM月dd日  HH:mm"));
                }
                if (tv_flash_des != null) {
                    tv_flash_des.setText(des);
                }
                if (tv_flash_des_normal != null) {
                    tv_flash_des_normal.setText(des);
                }
                if (ll_share_flash != null) {
                    // The snapshot is taken after the time and texts above are set, so the saved
                    // image shows this item.
                    ImageUtil.saveBitmapFromShareView(ll_share_flash, "hn_flash_share.png", context);
                }
            }

            String url = Consts.INSTANCE.getMh5Host() + "?type=yaoqingFenxiang&id=" + info.get_id();
            new ShareManage(context, info.get_id(), "快讯").showShareDialog(info.getTitle(), info.getsummary(), url);
        });
        //收藏
        holder.ll_collect.setOnClickListener(view -> {
            if (!Store.Companion.getStore().checkLogin(context)) {
                LoginActivity.invoke(context);
            } else {
                sendCollectRequest(holder, info, position);
            }
        });
        //查看评论详情
        holder.tv_comment.setOnClickListener(view -> {

            Log.e("TAG", "info.get_id() ===" + info.get_id());
            NewsFlashDetailActivity.Companion.invoke(activity, info.get_id());
        });
        holder.iv_flash.setOnClickListener(view -> {
            ShowBigImageActivity.invoke(context, info.getImage());
        });

        // Returns false so the event still reaches the movement method and the click listener. It
        // only records the press position while the view is visible. A press within 35dp of the
        // left edge is moved 30dp right, and one within 20dp of the right edge is moved 25dp left.
        // For example, at a density of 2, a press at x=60px (at most 70px) becomes 120px.
        holder.tv_flash_des.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (holder.tv_flash_des.getVisibility() == View.VISIBLE) {

                            rawX = motionEvent.getRawX();
                            rawY = motionEvent.getRawY();

                            if (rawX <= DisplayUtils.dip2px(context, 35)) {
                                rawX += DisplayUtils.dip2px(context, 30);
                            }
                            if (rawX > DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20)) {
                                rawX -= DisplayUtils.dip2px(context, 25);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // Does the same position capture for the collapsed-text view, so the popup follows the
        // press on whichever description view is showing.
        holder.tv_flash_des_collasped.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (holder.tv_flash_des_collasped.getVisibility() == View.VISIBLE) {
                            rawX = event.getRawX();
                            rawY = event.getRawY();

                            if (rawX <= DisplayUtils.dip2px(context, 35)) {
                                rawX += DisplayUtils.dip2px(context, 30);
                            }
                            if (rawX > DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20)) {
                                rawX -= DisplayUtils.dip2px(context, 25);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * An empty or null voice URL only shows a toast. Otherwise the player is set up, and the
     * adapter is passed as buffering, prepared and completion listener, so onCompletion below runs
     * when playback ends.
     */
    private void listenerAudio(NewsFlashInfo info, ViewHolder holder, int position) {
        // The voice whose reader the button shows (fitData shows it only for a voice in voices).
        String voice = voices.get(info.get_id()).getVoice();
        if (voice == null || voice.equals("")) {
            Toast.makeText(context, "网络视频源错误", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaPlayUtils.instance(context);
        MediaPlayUtils.playNetAudio(context, voice, this, this, this);

    }


    /**
     * Chooses collect or uncollect from the item's current isCollect flag and passes the id and
     * position on. The callback must have been set with setCallBack before a logged-in user taps
     * collect.
     */
    private void sendCollectRequest(ViewHolder holder, NewsFlashInfo info, int position) {
        if (!info.isCollect()) {
            callBack.collect(info.get_id(), position);
        } else {
            callBack.unCollect(info.get_id(), position);
        }
    }

    private void showRecordDialog(NewsFlashInfo info) {
        RecordDialog recordDialog = new RecordDialog(activity, R.style.HomeNewsDialog, info);

    }

    /**
     * Sets the source label by type. Types other than 0, 2, 4, 11 and 101 to 104 change no label
     * visibility, so the row keeps whatever the view last showed. It then applies color, weight,
     * time, counts, image, the voice buttons and the stock spans.
     */
    private void fitData(ViewHolder holder, NewsFlashInfo info, int type) {
        String color = info.getColor();
        int strong = info.getStrong();
        switch (type) {
            case 0://短信快讯
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.VISIBLE);
                holder.tv_config_sms.setTextColor(context.getResources().getColor(R.color.color_white));
                break;
            case 2://股吧
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.VISIBLE);
                break;
            case 4://微博
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.VISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.iv_config.setImageResource(R.drawable.config_weibo);
                break;
            case 11://微信
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setImageResource(R.drawable.config_weixin);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                break;
            case 101://新闻
                holder.tv_config.setText("新闻");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 102://研报
                holder.tv_config.setText("研报");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 103://公告
                holder.tv_config.setText("公告");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 104://电报
                holder.tv_config.setText("电报");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
        }

        // Only type 104 with a non-empty color turns red; every other case uses black_3d on both
        // text views.
        if (type == 104) {
            if (color != null && !color.equals("")) {
                holder.tv_flash_des.setTextColor(Color.parseColor("#c72500"));
                holder.tv_flash_des_collasped.setTextColor(Color.parseColor("#c72500"));
            } else {
                holder.tv_flash_des.setTextColor(context.getResources().getColor(R.color.black_3d));
                holder.tv_flash_des_collasped.setTextColor(context.getResources().getColor(R.color.black_3d));
            }
        } else {
            holder.tv_flash_des.setTextColor(context.getResources().getColor(R.color.black_3d));
            holder.tv_flash_des_collasped.setTextColor(context.getResources().getColor(R.color.black_3d));
        }

        if (strong == 1) {
            holder.tv_flash_des.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tv_flash_des_collasped.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.tv_flash_des.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tv_flash_des_collasped.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        holder.tv_flash_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        holder.tv_flash_time.setText(StringUtils.getSystemTime(Long.parseLong(info.getreleaseDate()), "HH:mm"));
        holder.tv_prise.setText(info.getreadNum() + "");
        // The collected state is shown only for a logged-in user; otherwise the row always shows
        // the uncollected text and icon.
        if (Store.Companion.getStore().checkLogin(context)) {
            holder.tv_collect.setText(info.isCollect() ? "已收藏" : "收藏");
            holder.iv_collect.setImageResource(info.isCollect() ? R.drawable.flash_collect : R.drawable.flash_uncollect);

        } else {
            holder.tv_collect.setText("收藏");
            holder.iv_collect.setImageResource(R.drawable.flash_uncollect);
        }

        // A comment count of zero shows empty text instead of "0".
        if (info.getCommentCount() == 0) {
            holder.tv_comment.setText("");
        } else {
            holder.tv_comment.setText(info.getCommentCount() + "");
        }
        // The image is loaded even while iv_flash stays hidden; the expand click listener is what
        // makes it visible.
        if (info.getImage() != null && !info.getImage().equals("")) {
            Glide.with(context)
                    .load(info.getImage())
                    .placeholder(R.drawable.image_loadding)
                    .error(R.drawable.image_loadding)
                    .into(holder.iv_flash);

        } else {
            holder.iv_flash.setVisibility(View.GONE);
        }

        //语音
        if (voices != null) {
            FlashVoiceInfo flashVoiceInfo = voices.get(info.get_id());
            if (flashVoiceInfo != null) {//有语音
                String voice = flashVoiceInfo.getVoice();
                if (voice != null && !"".equals(voice)) {
                    holder.tv_listener.setVisibility(View.VISIBLE);
                    holder.tv_play.setVisibility(View.GONE);
                    if (flashVoiceInfo.getUserInfo() != null && flashVoiceInfo.getUserInfo().getNickName() != null) {
                        holder.tv_listener.setText(flashVoiceInfo.getUserInfo().getNickName());
                    }
                } else {
                    holder.tv_listener.setVisibility(View.GONE);
                    holder.tv_play.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_listener.setVisibility(View.GONE);
                holder.tv_play.setVisibility(View.VISIBLE);
            }

        } else {
            holder.tv_listener.setVisibility(View.GONE);
            holder.tv_play.setVisibility(View.VISIBLE);
        }


        // Spans are searched in the text returned by StringUtils.calcTitle, so match offsets refer
        // to that processed string.
        String des = StringUtils.calcTitle(context, 6, "【" + info.getTitle() + "】" + info.getsummary());
        SpannableString spannable = new SpannableString(des.toString());
        final String keyWord = info.getHighlight();
        // highlight holds "code/name" pairs separated by commas. For "A1/Foo,B2/Bar", every
        // occurrence of Foo and of Bar gets spans, and codes builds "A1,B2," then is trimmed at
        // the last comma to "A1,B2" for one quote refresh.
        if (keyWord != null && !keyWord.equals("")) {
            if (keyWord.contains(",")) {//多只股票
                String codes = "";
                String[] split = keyWord.split(",");
                for (int i = 0; i < split.length; i++) {
                    String stock = split[i];
                    final String stockCode = stock.split("/")[0];
                    final String stockName = stock.split("/")[1];

                    codes += stockCode + ",";

                    // Pattern.quote makes stock names match literally, even if they contain regex
                    // characters.
                    Pattern p = Pattern.compile(Pattern.quote(stockName));
                    Matcher matcher = p.matcher(des.toString());
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        // Both spans go on the one SpannableString that is later set on both
                        // views. Each span records a different view.
                        spannable.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des_collasped), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (codes.length() > 0) {
                    codes = codes.substring(0, codes.lastIndexOf(','));
                }
                updateDzhData(codes);

            } else {//一只股票
                final String stockCode = keyWord.split("/")[0];
                final String stockName = keyWord.split("/")[1];
                updateDzhData(stockCode);
                Pattern p = Pattern.compile(Pattern.quote(stockName));
                Matcher matcher = p.matcher(des.toString());
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannable.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des_collasped), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The same spannable goes to both views. The movement method is what makes the clickable
        // spans respond to touches.
        holder.tv_flash_des.setText(spannable);
        holder.tv_flash_des.setMovementMethod(CustomLinkMovementMethod.getInstance());

        holder.tv_flash_des_collasped.setText(spannable);
        holder.tv_flash_des_collasped.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    /**
     * Asks the fragment to refresh quotes for one code or a comma-joined list of codes; without a
     * fragment this does nothing.
     */
    private void updateDzhData(String stockCode) {
        if (newsFlashFragment != null) {
            newsFlashFragment.updateDzhData(stockCode);
        }
    }

    /**
     * Span for one stock name. A click opens the quote popup and then sets isClickKeyWord.
     */
    class Clickable extends ClickableSpan {
        private String stockCode;
        private String stockName;
        private TextView tv_flash_des;

        public Clickable(String stockCode, String stockName, TextView tv_flash_des) {
            this.stockCode = stockCode;
            this.stockName = stockName;
            this.tv_flash_des = tv_flash_des;
        }

        @Override
        public void onClick(View v) {
            Log.e("TAG", "onClick  ---");
            showDialog(v, stockCode, stockName);
            isClickKeyWord = true;
        }

        /**
         * Only sets the text color and does not call the base method, so the span keeps
         * ClickableSpan's behavior but not its default link styling.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.flash_keyword));
        }
    }

    /**
     * Fills the popup from the fragment's quote map, keyed by stock code. When there is no entry,
     * the price and change keep their layout defaults. A halted stock (shiFouTingPai == 1) shows
     * "停牌" in place of the change, but the color is still chosen from zhangFu. For example,
     * zhangFu 1.234 gives "1.23%" in red, 0 gives grey, and below 0 gives green.
     */
    private void showDialog(View v, final String stockCode, final String stockName) {
        View rootView = View.inflate(context, R.layout.keyword_pop, null);
        tv_stock_name = rootView.findViewById(R.id.tv_stock_name);
        tv_stock_code = rootView.findViewById(R.id.tv_stock_code);
        tv_stock_price = rootView.findViewById(R.id.tv_stock_price);
        tv_stock_zhangfu = rootView.findViewById(R.id.tv_stock_zhangfu);
        tv_stock_name.setText(stockName);
        tv_stock_code.setText(stockCode);

        if (newsFlashFragment != null) {
            Map<String, StkData.Data.RepDataStkData> curEventMap = newsFlashFragment.getCurEventMap();
            StkData.Data.RepDataStkData stkData = curEventMap.get(stockCode);
            if (stkData != null) {
                float zuiXinJia = stkData.getZuiXinJia();
                int shiFouTingPai = stkData.getShiFouTingPai();
                float zhangFu = stkData.getZhangFu();
                tv_stock_price.setText(String.format("%.2f", zuiXinJia));
                tv_stock_zhangfu.setText(String.format("%.2f", zhangFu) + "%");
                if (shiFouTingPai == 1) {
                    tv_stock_zhangfu.setText("停牌");
                }
                if (zhangFu > 0) {
                    tv_stock_zhangfu.setTextColor(context.getResources().getColor(R.color.colorPrimaryRed));
                    tv_stock_price.setTextColor(context.getResources().getColor(R.color.colorPrimaryRed));
                } else if (zhangFu == 0) {
                    tv_stock_zhangfu.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                    tv_stock_price.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                } else {
                    tv_stock_zhangfu.setTextColor(context.getResources().getColor(R.color.colorPrimaryGreen));
                    tv_stock_price.setTextColor(context.getResources().getColor(R.color.colorPrimaryGreen));
                }
            }
        }
        dialog = new Dialog(context, R.style.SortDialog);
        dialog.setContentView(rootView);

        Window window = dialog.getWindow();
        // With left/top gravity, x and y are offsets from the top-left of the screen. The popup is
        // placed 42dp left of and 100dp above the last recorded press, and only when the fragment
        // exists.
        WindowManager.LayoutParams wl = window.getAttributes();

        //设置对齐方式  此处为左上对齐
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        //设置dialog宽高
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //设置dialog的位置
        if (newsFlashFragment != null) {
            wl.x = (int) rawX - StringUtils.dip2px(context, 42);
            wl.y = (int) rawY - StringUtils.dip2px(context, 100);
        }

        window.setAttributes(wl);
        //设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Tapping the popup opens the stock detail screen and closes the popup. Any dismissal,
        // including a touch outside it, clears isClickKeyWord.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockActivity.start(context, stockName, stockCode);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isClickKeyWord = false;
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    //播放完成
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Toast.makeText(context, "播放完成", Toast.LENGTH_SHORT).show();
        if (mediaPlayer == null) {
            MediaPlayUtils.instance(context);
        }
        MediaPlayUtils.stopPlay();
    }

    /**
     * Receiver for collect and uncollect requests; set through setCallBack.
     */
    private CallBack callBack;

    public interface CallBack {
        void collect(String newId, int position);

        void unCollect(String newId, int position);

    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Caches the views that are looked up once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView tv_flash_time, tv_flash_des, tv_config, tv_config_guba, tv_config_sms, tv_prise, tv_collect, tv_comment, tv_play, tv_listener, tv_flash_des_collasped;

        ImageView iv_config, iv_collect, iv_flash;
        LinearLayout ll_collect, ll_share;
    }
}
