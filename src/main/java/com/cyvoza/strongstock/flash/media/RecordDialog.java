/*
 * A centered dialog lets the user record a voice clip about one news item, play it back, then
 * delete it or upload it. It hands recording and playback to a RecordManager and reacts to that
 * manager's numeric state codes (1–6) by switching which views are visible. One shared Timer posts
 * ticks to a Handler, so the counters and labels only change on the handler's thread. recordTime
 * drives the recording clock, listenerTime drives the playback clock, and recordSort measures how
 * long the record button is held. Cancelling the timer always nulls it, so the next start builds a
 * fresh Timer.
 */
package com.cyvoza.strongstock.flash.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.bean.NewsFlashInfo;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.strongstock.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private Context context;

    private Activity activity;
    private TextView tv_des;
    private TextView tv_time;
    private TextView tv_config;
    private ImageView iv_config;
    private TextView tv_config_guba;
    private TextView tv_config_sms;
    private ImageButton ib_upload;
    private ImageButton ib_delete;
    private RelativeLayout rl_record_top;
    private TextView tv_say;
    private LinearLayout ll_recording;
    private ImageView iv_recording_left;
    private TextView tv_recording;
    private NewsFlashInfo info;
    private ImageView iv_recording_right;
    private FrameLayout fl_record;
    private ImageButton ib_record_longclick_status;
    private ImageButton ib_record_click_status;
    private TextView tv_tips;
    private LinearLayout ll_listener;
    private ImageView iv_listener_left;
    private ImageView iv_listener_right;
    /**
     * Last state code pushed by RecordManager; onClickStatus and the dismiss listener branch on
     * it.
     */
    private int record_status;//当前录音的状态
    private int recordTime = 0;//录音时间
    private int listenerTime = 0;//录音试听时间
    /**
     * Seconds the record button has been held, counted by ListenerSortTimerTask and reset to 0 on
     * release or cancel.
     */
    private int recordSort = 0;//长按录音时间判断
    private RecordManager recordManager;
    /**
     * While true, ListenerTimerTask keeps firing but posts nothing, which freezes the playback
     * clock.
     */
    private boolean isPauseListener;//是否暂停试听
    private Timer timer;//定时器
    /**
     * Set by cancelTimer and cleared when recording or playback starts; both timer tasks stop
     * posting while it is set.
     */
    private boolean isDelete;//是否删除录音
    /**
     * Stops RecordTimerTask from posting once state 2 arrives, even though the shared timer keeps
     * running.
     */
    private boolean isRecordFinish;//是否录音结束
    /**
     * Message codes posted by the timer tasks and dispatched in the handler below.
     */
    private static final int RECORD_TIME = 1001;//录音
    private static final int RECORD_LISTENER = 1002;//试听
    private static final int RECORD_SORT = 1003;//录音时间判断

    /**
     * The recording counter is compared against this value; at 120 ticks (about two minutes)
     * recording is stopped.
     */
    private static final int RECORD_TIME_LIMIT = 120;//最大录音支持120秒
    /**
     * Created during construction with no looper argument, so it binds to the constructing
     * thread's looper; the TimerTasks run on the Timer thread and post here so that view updates
     * happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recordTimeConvert;
            switch (msg.what) {
                case RECORD_TIME:
                    recordTime++;
                    recordTimeConvert = DisplayUtils.recordTimeConvert(recordTime);
                    tv_recording.setText(recordTimeConvert);
                    // The stop is requested on every tick from 120 onward until recording ends and
                    // state 2 sets isRecordFinish.
                    if (recordTime >= RECORD_TIME_LIMIT) {
                        if (recordManager != null) {
                            recordManager.stopRecord();
                        }
                    }
                    break;
                case RECORD_LISTENER:
                    listenerTime++;
                    // Clamps playback to the recorded length: with recordTime 5, the sixth tick
                    // sets listenerTime back to 5 and stops playback.
                    if (listenerTime > recordTime) {
                        listenerTime = recordTime;
                        if (recordManager != null) {
                            recordManager.stopPlayAudio();
                        }
                    }
                    String timeLis = DisplayUtils.recordTimeConvert(listenerTime);
                    tv_say.setText(timeLis);
                    if (listenerTime >= RECORD_TIME_LIMIT) {
                        if (recordManager != null) {
                            recordManager.stopPlayAudio();
                        }
                    }
                    break;
                case RECORD_SORT:
                    // Each tick is about one second of holding, so 3 means the button was held for
                    // at least three seconds.
                    recordSort++;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes null info, so initData returns early and no news text or source marker is shown.
     */
    public RecordDialog(@NonNull Context context) {
        this(context, -1, null);
    }

    public RecordDialog(@NonNull Context context, @StyleRes int themeResId, NewsFlashInfo info) {
        super(context, themeResId);
        this.context = context;
        // The cast requires the context to be an Activity, otherwise a ClassCastException is
        // thrown; the Activity is later handed to UploadToOss.
        this.activity = (Activity) context;
        this.info = info;
        // initView also calls show(), so the dialog is already on screen when the constructor
        // returns.
        initView();
        recordManager = new RecordManager(context, this);
        timer = new Timer();
        // bindListener must run after recordManager is created because it registers the state
        // listener on it.
        initData();
        bindListener();
    }

    private void initView() {
        setContentView(R.layout.record_dialog);
        tv_des = findViewById(R.id.tv_des);
        tv_time = findViewById(R.id.tv_time);
        tv_config = findViewById(R.id.tv_config);
        iv_config = findViewById(R.id.iv_config);
        tv_config_guba = findViewById(R.id.tv_config_guba);
        tv_config_sms = findViewById(R.id.tv_config_sms);
        ib_upload = findViewById(R.id.ib_upload);
        ib_delete = findViewById(R.id.ib_delete);
        rl_record_top = findViewById(R.id.rl_record_top);
        tv_say = findViewById(R.id.tv_say);
        ll_recording = findViewById(R.id.ll_recording);
        iv_recording_left = findViewById(R.id.iv_recording_left);
        tv_recording = findViewById(R.id.tv_recording);
        iv_recording_right = findViewById(R.id.iv_recording_right);
        fl_record = findViewById(R.id.fl_record);
        ib_record_longclick_status = findViewById(R.id.ib_record_longclick_status);
        ib_record_click_status = findViewById(R.id.ib_record_click_status);
        tv_tips = findViewById(R.id.tv_tips);
        ll_listener = findViewById(R.id.ll_listener);
        iv_listener_left = findViewById(R.id.iv_listener_left);
        iv_listener_right = findViewById(R.id.iv_listener_right);
        // Stretches the window to full width with content height so the layout fills the screen
        // horizontally.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        show();
    }

    private void initData() {
        // With no news item the header stays as laid out in the layout file.
        if (info == null) {
            return;
        }
        tv_des.setText("【" + info.getTitle() + "】" + info.getsummary());
        // releaseDate must be a numeric millisecond string; anything else makes Long.parseLong
        // throw NumberFormatException.
        tv_time.setText(StringUtils.getSystemTime(Long.parseLong(info.getreleaseDate()), "yyyy-MM-dd HH:mm"));
        // Exactly one source marker is made visible per known type; an unknown type leaves the
        // visibilities as laid out.
        int type = info.getType();
        switch (type) {
            case 0:
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.VISIBLE);
                break;
            case 2://股吧
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.VISIBLE);
                break;
            case 4://微博
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.VISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                iv_config.setImageResource(R.drawable.config_weibo);
                break;
            case 11://微信
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.VISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                iv_config.setImageResource(R.drawable.config_weixin);
                break;
            case 101://新闻
                tv_config.setText("新闻");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 102://研报
                tv_config.setText("研报");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 103://公告
                tv_config.setText("公告");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 104://电报
                tv_config.setText("电报");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindListener() {
        ib_upload.setOnClickListener(this);
        ib_delete.setOnClickListener(this);
        ib_record_longclick_status.setOnTouchListener(this);
        // A long press is what actually starts recording; the touch listener alone only measures
        // hold time.
        ib_record_longclick_status.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recordManager != null) {
                    recordManager.onRecording();
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        ib_record_click_status.setOnClickListener(this);
        recordManager.setRecordStatusListener(new RecordManager.RecordStatusListener() {
            @Override
            public void recoredState(int state) {
                // Stored before the switch so that button taps and dismissal see the newest state
                // even for unhandled codes.
                record_status = state;
                switch (state) {
                    // Starting a new recording resets both clocks and the flags that would
                    // otherwise silence the timer tasks.
                    case 1://正在录音
                        tv_say.setVisibility(View.GONE);
                        ll_listener.setVisibility(View.GONE);
                        ll_recording.setVisibility(View.VISIBLE);
                        isDelete = false;
                        isRecordFinish = false;
                        recordTime = 0;
                        listenerTime = 0;
                        setRecordAnimal();
                        setRecordTime();
                        break;
                    // Recording finished: the hold button is replaced by the play button, and the
                    // final recordTime becomes the playback label.
                    case 2://录音完成
                        tv_say.setVisibility(View.VISIBLE);
                        ll_listener.setVisibility(View.VISIBLE);
                        iv_listener_left.setVisibility(View.INVISIBLE);
                        iv_listener_right.setVisibility(View.INVISIBLE);
                        ll_recording.setVisibility(View.GONE);
                        ib_upload.setVisibility(View.VISIBLE);
                        ib_delete.setVisibility(View.VISIBLE);
                        ib_record_longclick_status.setVisibility(View.GONE);
                        ib_record_click_status.setVisibility(View.VISIBLE);
                        ib_record_click_status.setImageResource(R.drawable.record_play);
                        tv_tips.setText("点击播放按钮进行录音试听");
                        tv_say.setText(DisplayUtils.recordTimeConvert(recordTime));
                        isRecordFinish = true;
                        break;
                    // Playback starts from zero; clearing isDelete lets ListenerTimerTask post
                    // again after an earlier cancelTimer.
                    case 3://开始试听录音
                        ib_record_click_status.setImageResource(R.drawable.record_pause);
                        listenerTime = 0;
                        isPauseListener = false;
                        isDelete = false;
                        tv_say.setText("0:00");
                        setListenerAnimal();
                        startListenerTime();
                        break;
                    // Pausing only sets the flag; the listener timer keeps running, so resuming
                    // continues from the same listenerTime.
                    case 4://暂停试听录音
                        iv_listener_left.setVisibility(View.INVISIBLE);
                        iv_listener_right.setVisibility(View.INVISIBLE);
                        ib_record_click_status.setImageResource(R.drawable.record_play);
                        isPauseListener = true;
                        break;
                    case 5://继续播放
                        iv_listener_left.setVisibility(View.VISIBLE);
                        iv_listener_right.setVisibility(View.VISIBLE);
                        ib_record_click_status.setImageResource(R.drawable.record_pause);
                        isPauseListener = false;
                        break;
                    // Playback ended: cancelTimer stops and nulls the timer, so a replay through
                    // state 3 schedules on a new Timer.
                    case 6://试听结束
                        ib_record_click_status.setImageResource(R.drawable.record_play);
                        iv_listener_left.setVisibility(View.INVISIBLE);
                        iv_listener_right.setVisibility(View.INVISIBLE);
                        isPauseListener = true;
                        cancelTimer();
                        break;
                    default:
                        break;
                }
            }
        });
        // Closing the dialog stops any playback, discards a recording still in progress (state 1),
        // and stops the timer.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Makes sure a MediaPlayUtils instance exists before stopPlay is called on it.
                if (MediaPlayUtils.mediaPlayer == null) {
                    MediaPlayUtils.instance(context);
                }
                MediaPlayUtils.stopPlay();
                if (record_status == 1 && recordManager != null) {
                    recordManager.deleteFile();
                }
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    /**
     * 设置试听gif图片
     */
    private void setListenerAnimal() {
        iv_listener_left.setVisibility(View.VISIBLE);
        iv_listener_right.setVisibility(View.VISIBLE);

        // Both side images show the same GIF, cached from its source data.
        Glide.with(context).load(R.drawable.record).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_listener_left);
        Glide.with(context).load(R.drawable.record).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_listener_right);
    }

    /**
     * 开始定时器
     */
    private void startListenerTime() {
        // The timer is nulled after every cancel because a cancelled Timer cannot schedule tasks
        // again.
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick arrives after one second and then once per second at a fixed rate, so the
        // clock tracks elapsed time.
        timer.scheduleAtFixedRate(new ListenerTimerTask(), 1000, 1000);
    }

    class ListenerTimerTask extends TimerTask {

        @Override
        public void run() {
            // Paused or deleted playback keeps the task alive but skips the tick.
            if (isPauseListener) {
                return;
            }
            if (isDelete) {
                return;
            }
            handler.sendEmptyMessage(RECORD_LISTENER);
        }
    }

    /**
     * 录制录音时间
     */
    private void setRecordTime() {
        if (timer == null) {
            timer = new Timer();
        }
        // Shares the same Timer as the playback and hold-time tasks, so one cancel stops all of
        // them.
        timer.scheduleAtFixedRate(new RecordTimerTask(), 1000, 1000);
    }

    class RecordTimerTask extends TimerTask {

        @Override
        public void run() {
            //删除录音或录音结束后不再计时
            if (isDelete) {
                return;
            }
            if (isRecordFinish) {
                return;
            }
            handler.sendEmptyMessage(RECORD_TIME);
        }
    }

    /**
     * 设置录音动画
     */
    private void setRecordAnimal() {
        Glide.with(context).load(R.drawable.record).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_recording_left);
        Glide.with(context).load(R.drawable.record).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_recording_right);
    }

    @Override
    public void onClick(View v) {
        // Upload and delete are handled here; the play/pause button is routed to onClickStatus,
        // and the hold button is handled through onTouch and the long-click listener.
        switch (v.getId()) {
            case R.id.ib_upload:
                //发送录音
                if (recordManager != null) {
                    File recordFile = recordManager.getRecordFile();
                    // With no recording file the dialog stays open and only a toast is shown.
                    if (recordFile == null) {
                        Toast.makeText(context, "请您先录音再发送", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Uploads the recording under the news item's id and then closes the dialog,
                    // which also triggers the dismiss cleanup.
                    new UploadToOss(activity, recordFile, info.get_id()).sendToOss();
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            case R.id.ib_delete:
                //删除录音
                if (recordManager != null) {
                    recordManager.stopPlayAudio();
                    recordManager.deleteFile();
                }
                // Stops all ticking and zeroes both labels before the hold-to-talk layout is
                // restored.
                cancelTimer();
                comeBackRecordState();
                break;
            case R.id.ib_record_click_status:
                Log.e("TAG", "onClick  -----");
                onClickStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 删除录音定时器
     */
    private void cancelTimer() {
        // Set before cancelling so that a task already running at that moment will not post
        // another tick.
        isDelete = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Both clocks read 0:00 afterwards, so leftover text never remains after a discard or the
        // end of playback.
        tv_recording.setText("0:00");
        tv_say.setText("0:00");
    }

    /**
     * 状态点击事件
     */
    private void onClickStatus() {
        // Maps each state to its next action: finished (2) or playback ended (6) starts playback,
        // playing (3) or resumed (5) pauses, paused (4) resumes; any other state is ignored.
        if (record_status == 2) {
            if (recordManager != null) {
                recordManager.startPlayAudio();
            }
        } else if (record_status == 3) {
            if (recordManager != null) {
                recordManager.pausePlayAudio();
            }
        } else if (record_status == 4) {
            if (recordManager != null) {
                recordManager.continueAudio();
            }
        } else if (record_status == 5) {
            if (recordManager != null) {
                recordManager.pausePlayAudio();
            }
        } else if (record_status == 6) {
            if (recordManager != null) {
                recordManager.startPlayAudio();
            }
        }
    }

    /**
     * 返回录音状态
     */
    private void comeBackRecordState() {
        // Restores the initial hold-to-talk layout but leaves record_status unchanged.
        tv_say.setVisibility(View.VISIBLE);
        iv_listener_left.setVisibility(View.INVISIBLE);
        iv_listener_right.setVisibility(View.INVISIBLE);
        tv_say.setText("按住说话");
        ll_recording.setVisibility(View.GONE);
        ib_upload.setVisibility(View.GONE);
        ib_delete.setVisibility(View.GONE);
        ib_record_longclick_status.setVisibility(View.VISIBLE);
        ib_record_click_status.setVisibility(View.GONE);
        tv_tips.setText("Tips：用家乡话录制更容易被录用哦！");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录点击录音的时间
                if (timer == null) {
                    timer = new Timer();
                }
                // Counts hold seconds with a fixed-delay schedule: the first tick arrives after 1
                // s, then one every second while the button is held.
                timer.schedule(new ListenerSortTimerTask(), 1000, 1000);
                Log.e("TAG", "onTouch  ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("TAG", "onTouch  ACTION_UP");
                //按住时间过短时取消录音
                if (recordSort <= 2) {
                    Toast.makeText(context, "录音时间太短，请重新录制", Toast.LENGTH_SHORT).show();
                    if (recordManager != null) {
                        recordManager.deleteFile();
                    }
                    cancelTimer();
                    comeBackRecordState();
                } else {
                    // Cancelling here also stops the hold-time task; the next ACTION_DOWN or state
                    // 1 creates a new Timer.
                    if (recordManager != null) {
                        recordManager.stopRecord();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
                // Reset on every release so the next press starts counting from zero.
                recordSort = 0;
                break;
            // A cancelled gesture is treated as a discard, like a too-short hold.
            case MotionEvent.ACTION_CANCEL:
                if (recordManager != null) {
                    recordManager.deleteFile();
                }
                cancelTimer();
                comeBackRecordState();
                recordSort = 0;
                break;
            default:
                break;
        }
        // Returning false lets the button keep handling the touch itself, which is what detects
        // the long press that starts recording.
        return false;
    }

    /**
     * Only counts hold time; unlike the other tasks it never checks the isDelete or pause flags.
     */
    class ListenerSortTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(RECORD_SORT);
        }
    }
}
