/*
 * A search screen that lists stock search results when the "type" extra is 0, or uses a theme
 * adapter when it is 1, with search history, watchlist add and remove, and voice input. Text
 * entered in the SearchBar, or written there by printResult from speech, goes through the
 * TextWatcher, which stamps inputTime and posts inputRunnable; after the pause, requestData calls
 * requestStock, then getSearchInfos, then setSearchData. Results are filtered against the
 * blacklist loaded by getSearchResultCode, and prepareSelectState then marks entries already in
 * the user's watchlist. When there are no live results, getSearchHisData shows stored history, and
 * tapping a row rewrites that history before opening the detail screen. onCreate must run first,
 * since it builds the views, adapters, recognizer and preferences the other methods use.
 */
package com.cyvoza.strongstock.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.cyvoza.comm.util.Trace;
import com.cyvoza.comm.util.Utils;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.home.adapter.ListAdapter;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.bean.Result;
import com.cyvoza.strongstock.net.bean.ThemePayload;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.search.utils.JsonParser;
import com.cyvoza.strongstock.search.utils.KeyboardUtil;
import com.cyvoza.strongstock.search.view.SearchBar;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.ThemeDetailActivity;
import com.cyvoza.strongstock.stockdetail.bean.KbSpirit;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.strongstock.utils.UserStockUtil;
import com.cyvoza.strongstock.utils.XmlDb;
import com.cyvoza.strongstock.view.ProgressLayout;
import com.cyvoza.util.StockUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchActivity extends FragmentActivity {
    public static final String TAG = SearchActivity.class.getSimpleName();
    private static final String QID = TAG;
    /**
     * Time of the last text change, written by onTextChanged and read by inputRunnable to decide
     * whether typing has paused.
     */
    long inputTime;
    private static final int INTERVAL = 300;// 搜索间隔时间
    /**
     * Debounces searches. It runs the search only once INTERVAL ms have passed since inputTime,
     * and otherwise reposts itself for the remaining time. Example: a keystroke at t=0 posts it;
     * it runs at about t=0, sees an interval under 300 and reposts for about 300 ms. If another
     * key arrives at t=200, the run at t=300 sees an interval of 100 and waits 200 more, so the
     * search fires at about t=500 with the final text.
     */
    public Runnable inputRunnable = new Runnable() {
        @Override
        public void run() {
            long interval = System.currentTimeMillis() - inputTime;
            if (interval < INTERVAL) {
                searchBar.postDelayed(this, INTERVAL - interval);
            } else {
                requestData(searchBar.getEditText());
            }
        }
    };
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Binds one theme row. A selected theme shows the cancel icon with the tv_join label visible,
     * an unselected one shows the add icon with the label hidden. No click handling is attached
     * here.
     */
    public class ThemeViewHolder extends ListAdapter.ViewHolderBase<ThemePayload> {
        TextView tv_code;
        TextView tv_name;
        TextView tv_join;
        ImageView iv_add;
        TextView tv_zf;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_search_theme, null);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_join = (TextView) view.findViewById(R.id.tv_join);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            tv_zf = (TextView) view.findViewById(R.id.tv_zhangfu);
            return view;
        }

        @Override
        public void showData(View root, int position, ThemePayload data) {
            tv_name.setText(data.getTheme().getName());
            StockUtil.INSTANCE.setCodeText(tv_code, data.getTheme().geteCode());
            StockUtil.INSTANCE.setZhangfuText(tv_zf, data.getTheme().getZhangFu(), data.getTheme().getShiFouTingPai());

            if (data.getTheme().isSelected()) {
                iv_add.setImageResource(R.drawable.ic_action_cancel);
                tv_join.setVisibility(View.VISIBLE);
            } else {
                iv_add.setImageResource(R.drawable.ic_action_add);
                tv_join.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds one stock row, used both for live results and for history entries. It also wires the
     * add/remove toggle that talks to the watchlist service.
     */
    public class StockViewHolder extends ListAdapter.ViewHolderBase<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> {
        TextView tv_code;
        TextView tv_name;
        TextView tv_join;
        ImageView iv_add;
        RelativeLayout rl_rect;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_search_item, null);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_join = (TextView) view.findViewById(R.id.tv_join);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            return view;
        }

        @Override
        public void showData(View root, int position, final KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu data) {
            tv_name.setText(data.getMingCheng());
            StockUtil.INSTANCE.setCodeText(tv_code, data.getDaiMa());

            // Only codes that Utils.isStock accepts get the add button. INVISIBLE, rather than
            // GONE, keeps the row layout the same for codes without it.
            if (Utils.isStock(data.getDaiMa())) {
                iv_add.setVisibility(View.VISIBLE);
            } else {
                iv_add.setVisibility(View.INVISIBLE);
            }
            // The tv_join label appears only for selected items that did not come from history;
            // getSearchHisData sets the cacheSearch flag on every history entry.
            if (data.isSelected()) {
                iv_add.setImageResource(R.drawable.icon_del_stock);
                if (data.isCacheSearch()) {
                    tv_join.setVisibility(View.GONE);
                } else {
                    tv_join.setVisibility(View.VISIBLE);
                }
            } else {
                iv_add.setImageResource(R.drawable.icon_add_stock);
                tv_join.setVisibility(View.GONE);
            }

            // One listener serves both the label and the icon, and it branches on the current
            // isSelected value. A selected item is removed through deleteDzhStock, and an
            // unselected one is added through userStockAdd. On success the flag is flipped and the
            // list is refreshed, so the next tap does the opposite. Failures only show a toast and
            // leave the flag unchanged.
            View.OnClickListener onCLick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.isSelected()) {
                        List<Stock> stockIds = new ArrayList<>();
                        stockIds.add(new Stock(data.getDaiMa()));
                        // 删除自己的动态自选
                        deleteDzhStock(stockIds, data);
                    } else {
                        // 添加个股到动态自选
                        UserStockUtil.userStockAdd(SearchActivity.this, LoginActivity.class, data.getDaiMa()).subscribe(stockPayload -> {
                            if (stockPayload.isSuccess()) {
                                data.setSelected(true);
                                userStockListAdapter.notifyDataSetChanged();
                                showToast("添加成功~");
                            } else {
                                showToast("添加失败~");
                            }
                        }, e -> {
                            e.printStackTrace();
                            showToast("添加失败~");
                        });
                    }
                }
            };
            tv_join.setOnClickListener(onCLick);
            iv_add.setOnClickListener(onCLick);
        }
    }

    /**
     * Starts this screen with the given mode in the "type" extra (0 for stocks, 1 for themes) and
     * plays the slide-in animation.
     */
    public static void invoke(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("type", type);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the animation is skipped for other
        // contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    SearchBar searchBar;
    ProgressLayout progressLayout;
    ListView lv_list;
    ListAdapter adapter;
    /**
     * Screen mode from the intent: 0 means stock search, 1 means theme. It selects the adapter,
     * the header and the routing in requestData and on item clicks.
     */
    int type;

    private TextView tv_voice;
    private RelativeLayout rl_voice;
    private EditText et_search;
    private ImageButton ib_hide;
    /**
     * Custom keyboard bound to the search field and the voice panel. It is created in onCreate and
     * used by the edit-touch, list-touch and hide-button handlers.
     */
    private KeyboardUtil util;
    private View searchFooter;// 全部清除按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the stock mode.
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.search_layout);
        // The theme header is shown only in mode 1, and the search bar is hidden in that mode
        // further down.
        findViewById(R.id.header_theme).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // The footer must be inflated before initList, which attaches it to the list, and before
        // getSearchHisData, which toggles its visibility.
        searchFooter = View.inflate(this, R.layout.search_footer, null);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        et_search = (EditText) searchBar.findViewById(R.id.et_search);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        ib_hide = (ImageButton) findViewById(R.id.ib_hide);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);

        searchBar.setFocusable(true);
        util = new KeyboardUtil(SearchActivity.this, searchBar.et_search, rl_voice);
        // Setting TYPE_NULL before showing the custom keyboard keeps the system soft keyboard from
        // opening on this touch. The text input type is then restored so the field still accepts
        // text. Returning true consumes the touch event.
        searchBar.setOnEditTouchListener((v, event) -> {
            EditText editText = (EditText) v;
            editText.setInputType(InputType.TYPE_NULL);
            util.showKeyboard();
            rl_voice.setVisibility(View.VISIBLE);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            return true;
        });
        titlebar_back.setOnClickListener(v -> {
            onBackPressed();
        });

        // Clears the field and the segments collected from earlier dictation, so printResult
        // builds the new text only from this session. setParam must run before startListening so
        // the recognizer uses the current preferences.
        tv_voice.setOnClickListener(v -> {
            searchBar.setEditText("");
            // 语音识别，开始听写
            mIatResults.clear();
            // 设置参数
            setParam();
            // mState holds the return code of startListening; any value other than
            // ErrorCode.SUCCESS is shown to the user.
            mState = mIat.startListening(mRecoListener);
            if (mState != ErrorCode.SUCCESS) {
                showToast("听写失败,错误码：" + mState);
            }
        });

        // "Clear all" wipes the stored history and reloads it, which leaves the list empty and
        // hides this footer.
        searchFooter.setOnClickListener(v -> {
            Store.Companion.getStore().clearSearchData(this);
            getSearchHisData();
        });

        searchBar.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters what was typed through StringUtils.stringFilter before any search is
                // scheduled.
                String valueStr = searchBar.getEditText();
                String text = StringUtils.stringFilter(valueStr.toString());
                boolean isSame = valueStr.equals(text) ? true : false;
                // Writing the filtered text back triggers this listener again with the filtered
                // value. The cursor is then moved to the end, because replacing the text would
                // otherwise reset its position.
                if (!isSame) {
                    searchBar.setEditText(text);
                    searchBar.setSelection(text.length());
                }
                // Each change refreshes the timestamp and posts the debounce runnable; the search
                // itself waits in inputRunnable.
                inputTime = System.currentTimeMillis();
                searchBar.post(inputRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        // initList reads searchFooter and type, so it must follow their setup above.
        initList();
        if (type == 1) {
            queryTheme("");
        }


        // The recognizer and dialog are created here once. mSharedPreferences must be set before
        // setParam reads the VAD and punctuation values from it.
        mIat = SpeechRecognizer.createRecognizer(SearchActivity.this, null);
        mDialog = new RecognizerDialog(SearchActivity.this, mInitListener);
        mSharedPreferences = getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
        // Asks for the microphone permission at startup if it has not been granted, before voice
        // input can be used.
        requestStoragePermissions(this);

        ib_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (util != null) {
                    util.hideKeyboard();
                }
            }
        });


        // These defaults are filled in before getSearchResultCode runs, because its failure paths
        // copy them into blacks.
        defaultBlacks.add("上证债券");
        defaultBlacks.add("深圳LOF");
        defaultBlacks.add("上证LOF");
        defaultBlacks.add("深证债券");

        getSearchResultCode();

        // Shows stored history at start, since no search has been made yet.
        getSearchHisData();


    }

    private void showToast(CharSequence content) {
        Toast.makeText(SearchActivity.this, content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    private ImageView titlebar_back;

    /**
     * 得到搜索历史
     */
    private void getSearchHisData() {
        // Loads stored history into realSearchData, keeping at most the first 50 entries. For
        // example, 73 stored entries show only entries 0 to 49. With no history the "clear all"
        // footer is hidden.
        List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> searchData = Store.Companion.getStore().getSearchData(this);
        realSearchData.clear();
        if (searchData != null && searchData.size() > 0) {
            searchFooter.setVisibility(View.VISIBLE);
            if (searchData.size() > 50) {
                for (int i = 0; i < 50; i++) {
                    realSearchData.add(searchData.get(i));
                }
            } else {
                realSearchData.addAll(searchData);
            }
            // Asynchronously marks history entries that are already in the user's watchlist. The
            // codes are joined into one comma-separated string and each entry's getDaiMa() is
            // tested with contains, and the list is then refreshed.
            UserStockUtil.userStock(SearchActivity.this, LoginActivity.class).subscribe(listPayload -> {
                if (listPayload.isSuccess()) {
                    List<Stock> userStocks = listPayload.getPayload();
                    if (userStocks != null && userStocks.size() > 0) {
                        String etfs = "";
                        for (Stock etf : userStocks) {
                            etfs += etf.getCode() + ",";
                        }
                        for (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu data : realSearchData) {
                            if (etfs.contains(data.getDaiMa())) {
                                data.setSelected(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }, error -> error.printStackTrace());
            // Flags every shown entry as coming from history, which StockViewHolder uses to hide
            // the tv_join label.
            for (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu item : realSearchData) {
                item.setCacheSearch(true);
            }
        } else {
            searchFooter.setVisibility(View.GONE);
        }
        // Only stock mode binds history to the adapter; in theme mode the adapter is just
        // refreshed.
        if (type == 0) {
            userStockListAdapter.setDataList(realSearchData);
        }
        adapter.notifyDataSetChanged();
    }

    private List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> realStocks = new ArrayList<>();
    /**
     * Live search results left after blacklist filtering. When this list is empty, onResume and
     * the item click handler show history instead.
     */
    private List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> realWhiteStocks = new ArrayList<>();
    private List<String> codes = new ArrayList<>();
    /**
     * Attribute values whose results are dropped. It is replaced by the server list, or filled
     * from defaultBlacks when the request fails.
     */
    private List<String> blacks = new ArrayList<>();
    /**
     * History entries currently shown, at most 50.
     */
    private List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> realSearchData = new ArrayList<>();
    /**
     * Scratch list reused by the item click handler to rebuild history order before saving it.
     */
    private List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> reverseSearchData = new ArrayList<>();

    /**
     * Sends two independent requests whose results are applied on the main thread. codes takes the
     * server payload, and blacks takes the server list or falls back to defaultBlacks on a non-ok
     * reply or an error.
     */
    private void getSearchResultCode() {
        codes.clear();
        blacks.clear();

        Http.Companion.getService(this)
                .getSearchStockCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    if (listPayload.isOk()) {
                        codes = listPayload.getPayload();
                    }
                }, e -> e.printStackTrace());

        Http.Companion.getService(this)
                .getSearchBlackStockCode(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    // On success the server list replaces blacks entirely; the defaults are not
                    // merged in.
                    if (listPayload.isOk()) {
                        blacks = listPayload.getPayload();
                    } else {
                        blacks.addAll(defaultBlacks);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    blacks.addAll(defaultBlacks);
                });
    }

    private List<String> defaultBlacks = new ArrayList<>();

    /**
     * Despite its name, this array holds only the audio recording permission that voice input
     * needs.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 240;

    /**
     * Requests RECORD_AUDIO only when it is not yet granted, with request code 240. If it is
     * already granted, nothing is requested.
     */
    public static void requestStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    ListAdapter<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> userStockListAdapter;
    ListAdapter<ThemePayload> userThemeListAdapter;

    /**
     * Attaches the footer and picks the adapter by type: 0 uses StockViewHolder rows and 1 uses
     * ThemeViewHolder rows. Any other type leaves adapter null.
     */
    public void initList() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.addFooterView(searchFooter);
        lv_list.setFooterDividersEnabled(false);
        switch (type) {
            case 0:
                userStockListAdapter = new ListAdapter<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>(() -> new StockViewHolder());
                adapter = userStockListAdapter;
                break;
            case 1:
                userThemeListAdapter = new ListAdapter<ThemePayload>(() -> new ThemeViewHolder());
                adapter = userThemeListAdapter;
                break;
        }
        lv_list.setAdapter(adapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 500 ms of the previous tap are rejected with a toast, so a double
                // tap cannot open the detail screen twice.
                if (doubleClick()) {
                    Toast.makeText(SearchActivity.this, "请不要连续点击", Toast.LENGTH_SHORT).show();
                } else {
                    switch (type) {
                        case 0:
                            // tapped keeps the adapter's own item, because data may be replaced
                            // below by the copy parsed from XmlDb.
                            KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu data = (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) userStockListAdapter.getDataList().get(position);
                            KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu tapped = data;
                            // XmlDb is read under the stock code plus TAG. A non-empty value is
                            // parsed with Gson, and the history is reordered only when the parsed
                            // code matches the tapped row.
                            String lastDay = XmlDb.Companion.open(SearchActivity.this).get(data.getDaiMa() + SearchActivity.TAG);
                            if (lastDay != null && !"".equals(lastDay)) {
                                data = new Gson().fromJson(lastDay, KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu.class);
                                boolean isSame = data.getDaiMa().equals(((KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) userStockListAdapter.getDataList().get(position)).getDaiMa()) ? true : false;
                                if (isSame) {  // 保证最近点击的最后面
                                    reverseSearchData.clear();
                                    List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> lis = Store.Companion.getStore().getSearchData(SearchActivity.this);
                                    // Moves the tapped stock to the end of stored history.
                                    // Example: stored [A, B, C] and a tap on B give reversed [C,
                                    // B, A], then [C, A] after dropping B, then [C, A, B] after
                                    // appending it, which is saved.
                                    Collections.reverse(lis);// 倒序list
                                    for (int i = 0; i < lis.size(); i++) {
                                        boolean isDifferent = ((KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) userStockListAdapter.getDataList().get(position)).getDaiMa().equals(lis.get(i).getDaiMa()) ? false : true;
                                        if (isDifferent) {
                                            reverseSearchData.add(lis.get(i));
                                        }
                                    }
                                    reverseSearchData.add((KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) userStockListAdapter.getDataList().get(position));
                                    Store.Companion.getStore().saveSearchListData(SearchActivity.this, reverseSearchData);
                                    // History is reloaded only while no live results are showing,
                                    // so a visible result list is left in place.
                                    if (realWhiteStocks == null || realWhiteStocks.size() <= 0) {
                                        getSearchHisData();
                                    }
                                } else {
                                    // Without a matching XmlDb record, the tapped item is passed
                                    // to saveSearchData instead.
                                    Store.Companion.getStore().saveSearchData(SearchActivity.this, (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) userStockListAdapter.getDataList().get(position));
                                }
                            } else {
                                Store.Companion.getStore().saveSearchData(SearchActivity.this, (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) userStockListAdapter.getDataList().get(position));
                            }
                            // Opens the stock detail with the tapped row's name and code in every
                            // stock-mode branch.
                            StockActivity.start(SearchActivity.this, tapped.getMingCheng(), tapped.getDaiMa());
                            break;
                        case 1:
                            // Theme mode opens the theme detail using the tapped row's theme name
                            // and code.
                            ThemeDetailActivity.invoke(SearchActivity.this, userThemeListAdapter.getDataList().get(position).getTheme().getName(), userThemeListAdapter.getDataList().get(position).getTheme().geteCode());
                            break;
                    }
                }
            }
        });

        // Any touch on the list hides both the custom keyboard and the system keyboard. Returning
        // false lets scrolling and item clicks proceed.
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (util != null) {
                    util.hideKeyboard();
                }
                if (et_search != null) {
                    DisplayUtils.hideSoftKeyboard(et_search, SearchActivity.this);
                }
                return false;
            }
        });
    }

    private long time;

    /**
     * Returns true when less than 500 ms have passed since the previous call, and stores the
     * current time either way. Example: calls at 0, 400 and 1000 ms return false, true and false,
     * because the gaps are 400 and 600 ms.
     */
    private boolean doubleClick() {
        boolean flag = false;
        try {
            if (System.currentTimeMillis() - time < 500) {
                time = System.currentTimeMillis();
                flag = true;
            } else {
                time = System.currentTimeMillis();
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除动态自选
     *
     * @param stockIds 选中的个股ID
     * @param itemData 删除的个股
     */
    private void deleteDzhStock(List<Stock> stockIds, KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu itemData) {
        // Fetches the user's watchlist first to find the server id of the item. If the list is
        // null or empty, nothing is deleted and no toast is shown.
        UserStockUtil.userStock(SearchActivity.this, LoginActivity.class).subscribe(payload -> {
            if (payload.getPayload() != null && ((List) payload.getPayload()).size() > 0) {
                List<Stock> stocks = payload.getPayload();
                prepareStocks(stocks, itemData, stockIds);
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * 删除自选
     *
     * @param stocks   自选集合
     * @param itemData 删除的个股
     * @param stockIds 选中的个股ID
     */
    private void prepareStocks(List<Stock> stocks, KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu itemData, List<Stock> stockIds) {
        // Copies the server _id of the entry whose code matches. If no entry matches, itemData
        // keeps the id it already had.
        for (Stock item : stocks) {
            if (itemData.getDaiMa().equals(item.getCode())) {
                itemData.setId(item.get_id());
            }
        }
        // On success the item is unselected and the list redrawn, so the row shows the add icon
        // again.
        UserStockUtil.userStockDel(SearchActivity.this, LoginActivity.class, itemData.getId(), stockIds).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
                if (result.isSuccess()) {
                    itemData.setSelected(false);
                    userStockListAdapter.notifyDataSetChanged();
                    showToast("删除成功~");
                } else {
                    showToast("删除失败~");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                t.printStackTrace();
                showToast("删除失败~");
            }
        });

    }

    public void requestStock(String code) {
        // Null or empty input is ignored, so clearing the field leaves the last result list on
        // screen.
        if (null != code && !code.isEmpty()) {
            getSearchInfos(code);
        }
    }

    /**
     * 根据输入内容搜索股票
     */
    private void getSearchInfos(String code) {

        // The result is delivered on the main thread. A null response is ignored, and errors are
        // only logged, leaving the list unchanged.
        Http.Companion.getApi(this)
                .getSearchInfos(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KbSpirit>() {
                    @Override
                    public void call(KbSpirit kbSpirit) {
                        if (kbSpirit != null) {
                            setSearchData(kbSpirit);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    private void setSearchData(KbSpirit kbSpirit) {
        try {
            // Proceeds only when Err is 0 and the first entry at each nested level exists and is
            // non-empty. Only the first group's first result list is used. Any other reply shows
            // the "no data" text in progressLayout.
            if (kbSpirit.Err == 0 && kbSpirit.getData().getRepDataJianPanBaoShuChu() != null
                    && kbSpirit.getData().getRepDataJianPanBaoShuChu().size() > 0
                    && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo() != null
                    && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().size() > 0
                    && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu() != null
                    && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu().size() > 0) {
                // The previous contents are cleared before the new results are built.
                if (adapter.getDataList() != null) {
                    adapter.getDataList().clear();
                }
                realStocks.clear();
                realWhiteStocks.clear();
                List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> stockList = kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu();
                // Items are dropped when Utils.isNoStockBlack matches their getShuXing() value
                // against blacks. With an empty blacklist every item is kept.
                for (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu item : stockList) {
                    // 去除黑名单的股票
                    if (blacks != null && blacks.size() > 0) {
                        boolean isBlack = Utils.isNoStockBlack(item.getShuXing(), blacks);
                        if (!isBlack) {
                            realWhiteStocks.add(item);
                        }
                    } else {
                        realWhiteStocks.add(item);
                    }
                }
                // Marks watchlisted entries asynchronously; the list shown just below is refreshed
                // again when that reply arrives.
                if (realWhiteStocks != null && realWhiteStocks.size() > 0) {
                    prepareSelectState(realWhiteStocks);
                }
                // The "clear all" footer belongs to history, so it is hidden while live results
                // are shown.
                searchFooter.setVisibility(View.GONE);
                adapter.setDataList(realWhiteStocks);
                adapter.notifyDataSetChanged();
                progressLayout.showContent();
            } else {
                progressLayout.showErrorText("没有查询到任何数据！", 1);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    private void prepareSelectState(List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> realWhiteStocks) {
        // Same matching as in getSearchHisData. Example: watchlist codes 600000 and 000001 give
        // "600000,000001,", and any result whose getDaiMa() occurs in that string is marked
        // selected.
        UserStockUtil.userStock(SearchActivity.this, LoginActivity.class).subscribe(listPayload -> {
            if (listPayload.isSuccess()) {
                List<Stock> userStocks = listPayload.getPayload();
                if (userStocks != null && userStocks.size() > 0) {
                    String etfs = "";
                    for (Stock etf : userStocks) {
                        etfs += etf.getCode() + ",";
                    }
                    for (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu data : realWhiteStocks) {
                        if (etfs.contains(data.getDaiMa())) {
                            data.setSelected(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, error -> error.printStackTrace());
    }

    public void queryTheme(String name) {
        if (type != 1) return;
    }

    /**
     * Routes the debounced text by mode: stock search in mode 0, theme query in mode 1.
     */
    public void requestData(String content) {
        switch (type) {
            case 0:
                requestStock(content);
                break;
            case 1:
                queryTheme(content);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the custom keyboard again through a fresh KeyboardUtil. When there are
        // no live results it also reloads history, so the order saved on the last tap is visible
        // after returning from the detail screen.
        queryTheme(searchBar.getEditText());
        KeyboardUtil util = new KeyboardUtil(SearchActivity.this, et_search, rl_voice);
        util.showKeyboard();
        if (realWhiteStocks == null || realWhiteStocks.size() <= 0) {
            getSearchHisData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the system keyboard when the screen leaves the foreground.
        if (et_search != null) {
            DisplayUtils.hideSoftKeyboard(et_search, SearchActivity.this);
        }
    }

    // 语音听写UI
    private RecognizerDialog mDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 缓存
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Name of the private preferences file from which setParam reads its dictation settings.
     */
    private static final String PREFER_NAME = "prefer_name";

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Trace.d(TAG, "SpeechRecognizer init() code = " + code);
            // Any init code other than ErrorCode.SUCCESS is shown in a toast together with the
            // code.
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Created in onCreate, configured by setParam before each startListening, and cancelled and
     * destroyed in onDestroy.
     */
    private SpeechRecognizer mIat;

    /**
     * 显示语音听写框
     */
    public void showSpeechDialog() {
        // 设置accent、language等参数
        mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            // Dialog results go through the same printResult as mRecoListener, so both paths add
            // to mIatResults.
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                printResult(recognizerResult, b);
            }

            @Override
            public void onError(SpeechError speechError) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // 显示dialog，接收语音输入
        mDialog.show();
    }

    /**
     * Last return code of startListening.
     */
    int mState = 0;
    /**
     * Receives recognizer events for the dictation started from tv_voice. Results are passed to
     * printResult, and the dialog is closed at the end of speech or on error.
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showToast("开始说话");
            // The dialog is opened only once the recorder is ready, and only if it is not already
            // showing.
            if (!mDialog.isShowing()) {
                showSpeechDialog();
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showToast("结束说话");
            // The RecognizerDialog if showing, dismiss it
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Trace.d(TAG, results.getResultString());
            // Every partial or final result is passed on; printResult decides when to write the
            // text.
            printResult(results, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            // The RecognizerDialog if showing, dismiss it
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);

        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");


        // Selects dictation in Mandarin Chinese, matching the settings the dialog uses.
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "0"));

        // 设置音频保存路径，保存音频格式为wav
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is written as a wav file under the external storage root, in an msc
        // folder.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Parses the text of one result segment and stores it under its "sn" value. The LinkedHashMap
     * keeps the order segments arrived in, and a repeated sn replaces its text in place. Example:
     * sn 1 gives "ab" and sn 2 gives "cd", so the joined text is "abcd". The text is written to
     * the search bar only on the last segment, and that write triggers the debounced search.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the JSON cannot be parsed, sn stays null and the segment is stored under a null key.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (isLast) {
            searchBar.setEditText(resultBuffer.toString());
            searchBar.setSelection(searchBar.getEditText().length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is cancelled before it is destroyed, so any dictation still running stops
        // first.
        if (mIat != null) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
        if (et_search != null) {
            DisplayUtils.hideSoftKeyboard(et_search, SearchActivity.this);
        }
    }
}
