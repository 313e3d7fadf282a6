/*
 * Shows a paged list of negative news with pull-to-refresh, plus a stock search box that narrows
 * the list to one stock. Typing is debounced by inputRunnable, which runs doSearch and then
 * getNegtiveSearch; matching stocks fill a second list that covers the news list. Picking a stock,
 * or tapping a stock row inside a news item, sets scode and isOnSearch and restarts paging through
 * moreAdapter. Its doRequest uses isOnSearch to choose between the all-news request and the
 * single-stock request. The clear icon resets both flags and returns to all-news mode, and
 * isClickToSearch keeps text written by a pick from starting another search.
 */
package com.cyvoza.strongstock.home.negative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.BaseActivity;
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo;
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter;
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.MoreAdapter;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.SearchInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.stockdetail.bean.PlateStkData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NegativeNewsActivity extends BaseActivity implements TextWatcher {

    private ListView mLvNews;
    private ListAdapter<NegativeNewsInfo> mNewsAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mLvSearch;
    private ListAdapter<PlateStkData.ShuJu> mSearchAdapter;
    private EditText etSearch;
    private ImageView ivClear;
    /**
     * defaultList holds the raw items of the latest response and showList the items appended from
     * it; both are emptied at each response, so neither keeps data from earlier pages.
     */
    private List<NegativeNewsInfo> defaultList = new ArrayList<>();
    private List<NegativeNewsInfo> showList = new ArrayList<>();
    /**
     * Code sent to the single-stock request; it is set only when a stock is picked from the search
     * list or from a news row.
     */
    private String scode;

    private MoreAdapter moreAdapter;
    /**
     * isOnSearch selects the single-stock request in doRequest; isClickToSearch marks text written
     * into the box by a pick, so afterTextChanged skips the search it would otherwise post.
     */
    private boolean isOnSearch;
    private boolean isClickToSearch;


    /**
     * Search results are kept only when the upper-cased code starts with one of these three
     * prefixes.
     */
    private final String[] filter = new String[]{"SH60", "SZ00", "SZ30"};


    private static final int INTERVAL = 300; // milliseconds
    /**
     * Time of the latest qualifying edit, read by inputRunnable to measure quiet time.
     */
    private long inputTime;

    @Override
    public void initView() {
        setView(R.layout.activity_negative_news);
        initChildView();
    }

    private void initChildView() {
        setTitle("负面快报");
        setCustomMenuEnable(false);
        setMenuEnable(false);
        setTitleLineEnable(false);
        setCanRightSwipe(true);
        isOnSearch = false;
        isClickToSearch = false;
        mLvSearch = (ListView) findViewById(R.id.lv_search);
        etSearch = (EditText) findViewById(R.id.et_neg_search);

        mSearchAdapter = new ListAdapter<>(() -> new StockHolder());
        mLvSearch.setAdapter(mSearchAdapter);

        mLvSearch.setOnItemClickListener((parent, view, position, id) -> {
            //点击后拿到返回的代码,并调研负面快报的接口
            isOnSearch = true;
            isClickToSearch = true;
            // substring(2, 8) drops the two leading characters that the filter prefixes check and
            // keeps the next six.
            scode = mSearchAdapter.getDataList().get(position).getDaiMa().substring(2, 8);
            // Both flags are set before setText, because setText fires afterTextChanged, which
            // must see isClickToSearch as true and not search again for the picked code.
            etSearch.setText(scode);
            moreAdapter.refresh();
            //点击的时候自动收起键盘，隐藏搜索结果页
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        mLvNews = (ListView) findViewById(R.id.lv_news);
        mNewsAdapter = new ListAdapter<>(() -> new ViewHolder());
        mLvNews.setAdapter(mNewsAdapter);

        // Footer view that MoreAdapter attaches to mLvNews for loading further pages.
        View footer = View.inflate(getContext(), R.layout.load_more_view, null);
        moreAdapter = new MoreAdapter(mLvNews, mNewsAdapter, footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                Log.e("TAG", "isOnSearch ===" + isOnSearch);
                // Each request hides the search results and shows the news list again.
                mLvSearch.setVisibility(View.GONE);
                mLvNews.setVisibility(View.VISIBLE);
                if (!isOnSearch) {
                    // All-news mode always asks for 50 items per page, while single-stock mode
                    // uses pageSize; a shorter page is the last.
                    Http.Companion.getService(NegativeNewsActivity.this).getNegativeNewsAll(pageNum, 50)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listPayload -> {
                                        // hasNext is judged on the raw page size: 50 items means
                                        // more pages may follow, and 37 marks the last page.
                                        setHasNext(listPayload.getPayload().size() >= 50);
                                        showList.clear();
                                        defaultList.clear();
                                        defaultList.addAll(listPayload.getPayload());
                                        setLoading(false);
                                        // 第一页，清空缓存数据
                                        if (isFirst()) {
                                            mNewsAdapter.getDataList().clear();
                                        }
                                        if (listPayload != null && listPayload.getPayload() != null && listPayload.getPayload().size() > 0) {
                                            // Only items whose showFlag is true are appended. For
                                            // example, a page of 50 items with 12 flagged adds 12
                                            // rows, while hasNext still counts all 50.
                                            for (NegativeNewsInfo item : defaultList) {
                                                if (true == item.showFlag) {
                                                    showList.add(item);
                                                }
                                            }
                                            mNewsAdapter.getDataList().addAll(showList);
                                            mNewsAdapter.notifyDataSetChanged();
                                        }
                                    },
                                    e -> {
                                        // On failure the list is emptied, the loading and pull
                                        // indicators are stopped, and the message is logged;
                                        // String.valueOf turns a null message into the text
                                        // "null".
                                        mNewsAdapter.getDataList().clear();
                                        mNewsAdapter.notifyDataSetChanged();
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                        Trace.w("NegativeNews", String.valueOf(e.getMessage()));
                                    },
                                    () -> {
                                        // Completion ends the pull-to-refresh animation.
                                        mPtrFrame.refreshComplete();
                                        if (defaultList.size() > 0) {
                                            mNewsAdapter.notifyDataSetChanged();
                                        }
                                    });
                } else {
                    Http.Companion.getService(NegativeNewsActivity.this).getNegativeNewsSingle(scode, pageNum, pageSize)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listPayload -> {
                                        // A page in single-stock mode counts as full when it
                                        // reaches pageSize items.
                                        setHasNext(listPayload.getPayload().size() >= pageSize);
                                        showList.clear();
                                        defaultList.clear();
                                        defaultList.addAll(listPayload.getPayload());
                                        setLoading(false);
                                        // 第一页，清空缓存数据
                                        if (isFirst()) {
                                            mNewsAdapter.getDataList().clear();
                                        }
                                        if (listPayload != null && listPayload.getPayload() != null && listPayload.getPayload().size() > 0) {
                                            // Single-stock mode appends every returned item
                                            // without checking showFlag.
                                            showList.addAll(defaultList);
                                            mNewsAdapter.getDataList().addAll(showList);
                                            mNewsAdapter.notifyDataSetChanged();
                                        }
                                    }, e -> {
                                        mNewsAdapter.getDataList().clear();
                                        mNewsAdapter.notifyDataSetChanged();
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                        Trace.w("NegativeNews", String.valueOf(e.getMessage()));
                                    },
                                    () -> {
                                        mPtrFrame.refreshComplete();
                                        if (defaultList.size() > 0) {
                                            mNewsAdapter.notifyDataSetChanged();
                                        }
                                    });
                }
            }
        };
        mLvNews.setOnItemClickListener((parent, view, position, id) -> {
            NegativeNewsInfo info = mNewsAdapter.getDataList().get(position);
            // A non-empty categoryId opens the list for that category; a null or empty one opens
            // the detail page with the item's name, code and id.
            if (null != info.categoryId && info.categoryId.length() > 0) {
                //点击模板后跳转到模板列表
                Intent intent = new Intent(this, NegativeNewsListActivity.class);
                intent.putExtra("id", info.categoryId);
                startActivity(intent);
            } else {
                //点击新闻后跳转到新闻详情页
                Intent intent = new Intent(this, NegativeNewsDetailActivity.class);
                intent.putExtra("title", info.sname);
                intent.putExtra("code", info.scode);
                intent.putExtra("id", info._id);
                startActivity(intent);
            }

        });

        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty key, which posts no
                // search; the flags are reset so the refresh reloads all news.
                etSearch.setText("");
                mLvNews.setVisibility(View.VISIBLE);
                mLvSearch.setVisibility(View.GONE);
                isOnSearch = false;
                isClickToSearch = false;
                moreAdapter.refresh();
            }
        });

        etSearch.addTextChangedListener(this);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                moreAdapter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when mLvNews can be pulled down, that is, when it is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvNews, header);
            }
        });
        // Starts the first load as soon as the screen is built.
        mPtrFrame.autoRefresh();
    }

    private void doSearch() {
        String key = etSearch.getText().toString().trim();
        // An empty key shows the news list again, but the search adapter is cleared and
        // searchStock is called in both cases.
        if (key != null && !TextUtils.isEmpty(key)) {
        } else {
            mLvNews.setVisibility(View.VISIBLE);
            mLvSearch.setVisibility(View.INVISIBLE);
        }
        mSearchAdapter.getDataList().clear();
        mSearchAdapter.notifyDataSetChanged();
        searchStock(key);
    }

    public void searchStock(String key) {
        getNegtiveSearch(key);
    }

    private void getNegtiveSearch(String key) {
        Http.Companion.getApi(this).negSearch(key)
                .subscribe(kbSpirit -> {
                            // The list changes only when Err is 0 and the first group's first
                            // result holds data; any other reply leaves both lists as they are.
                            if (kbSpirit != null && kbSpirit.Err == 0 && kbSpirit.getData().getRepDataJianPanBaoShuChu() != null && kbSpirit.getData().getRepDataJianPanBaoShuChu().size() > 0 && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo() != null && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().size() > 0 && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu() != null && kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu().size() > 0) {

                                List<PlateStkData.ShuJu> shuJus = kbSpirit.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu();
                                if (shuJus != null) {
                                    mSearchAdapter.getDataList().clear();
                                    for (PlateStkData.ShuJu shuJuBean : shuJus) {
                                        String code = shuJuBean.getDaiMa().toUpperCase();
                                        // For example, a code that upper-cases to start with SZ30
                                        // is kept, and a code with any other prefix is dropped.
                                        if (code.startsWith(filter[0]) || code.startsWith(filter[1]) || code.startsWith(filter[2])) {
                                            mSearchAdapter.getDataList().add(shuJuBean);
                                        }
                                    }
                                }
                                mSearchAdapter.notifyDataSetChanged();
                                // The search list is shown on top while the news list stays laid
                                // out but invisible.
                                mLvSearch.setVisibility(View.VISIBLE);
                                mLvNews.setVisibility(View.INVISIBLE);
                            }
                        },
                        e -> {
                            e.printStackTrace();
                            Log.e("TAG", "e  ===" + e.getMessage());
                        });
    }

    private class StockHolder extends ListAdapter.ViewHolderBase<PlateStkData.ShuJu> {
        TextView tvSocde;
        TextView tvSname;

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_negative_stocks, null);
            tvSocde = (TextView) view.findViewById(R.id.tv_scode);
            tvSname = (TextView) view.findViewById(R.id.tv_sname);
            return view;
        }

        @Override
        public void showData(View convertView, int position, PlateStkData.ShuJu itemData) {
            if (itemData != null) {
                // Shows the same six characters that a pick writes into the search box.
                tvSocde.setText(itemData.getDaiMa().substring(2, 8));
                tvSname.setText(itemData.getMingCheng());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Row for one news item: title, converted time, source and the stock it concerns, with a
     * clickable stock area.
     */
    class ViewHolder extends ListAdapter.ViewHolderBase<NegativeNewsInfo> {
        TextView tvTitle;
        TextView tvTime;
        TextView tvFrom;
        TextView tvScode;
        TextView tvSname;
        LinearLayout llStock;

        private ViewHolder() {
        }

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_negative_news, null);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tvScode = (TextView) view.findViewById(R.id.tv_scode);
            tvSname = (TextView) view.findViewById(R.id.tv_sname);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            return view;
        }

        @Override
        public void showData(View convertView, int position, final NegativeNewsInfo itemData) {
            tvTitle.setText(itemData.title);
            tvTime.setText(getDate(itemData.releaseDate));
            tvFrom.setText(itemData.mediaName);
            tvScode.setText(itemData.scode);
            tvSname.setText(itemData.sname);
            // The listener is chosen at bind time from the current search text, so rows bound
            // before a text change keep their old behaviour until they are rebound.
            final String key = etSearch.getText().toString().trim();
            // When the row's stock is already the searched one, tapping the stock area opens the
            // news detail.
            if (itemData.scode.equals(key)) {
                llStock.setOnClickListener(v -> {
                    //点击新闻后跳转到新闻详情页
                    Intent intent = new Intent(NegativeNewsActivity.this, NegativeNewsDetailActivity.class);
                    intent.putExtra("title", itemData.sname);
                    intent.putExtra("code", itemData.scode);
                    intent.putExtra("id", itemData._id);
                    startActivity(intent);
                });
            } else {
                // Otherwise the tap switches to single-stock mode for this row's stock;
                // isClickToSearch is set before setText so no search is posted for the code.
                llStock.setOnClickListener(v -> {
                    isOnSearch = true;
                    scode = itemData.scode;
                    isClickToSearch = true;
                    etSearch.setText(tvScode.getText().toString().trim());
                    moreAdapter.refresh();
                });
            }
        }
    }

    /**
     * Debounce: if the last edit was 120 ms ago, the runnable reposts itself for 180 ms; when at
     * least 300 ms have passed, it runs doSearch.
     */
    public Runnable inputRunnable = new Runnable() {
        @Override
        public void run() {
            long inval = System.currentTimeMillis() - inputTime;
            if (inval < INTERVAL) {
                etSearch.postDelayed(this, INTERVAL - inval);
            } else {
                doSearch();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (etSearch.getText().length() > 0) {
            setDelectIcon(true);
        } else {
            setDelectIcon(false);
        }
        String key = etSearch.getText().toString().trim();
        // A key of any length other than six clears isClickToSearch, so editing after a pick
        // searches again; a six-character key keeps the flag as it was.
        if(key.length()!=6){
            isClickToSearch=false;
        }
        // A search is scheduled only for a non-empty key that was not written by a pick.
        if (key != null && key.length() > 0 && !isClickToSearch) {
            inputTime = System.currentTimeMillis();
            etSearch.post(inputRunnable);
        }
    }

    public void setDelectIcon(boolean showOrGone) {
        if (showOrGone) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            ivClear.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Replaces T with a space, keeps the first 19 characters (yyyy-MM-dd HH:mm:ss), parses them,
     * adds 8 hours (28,800,000 ms) and formats with the same pattern. A parse failure returns an
     * empty string, and input shorter than 19 characters makes substring throw.
     */
    public static String getDate(String strDate) {
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String replace = strDate.replace("T", " ");
        String substring = replace.substring(0, 19);
        String dateString = "";
        try {
            Date Da = DF.parse(substring);
            long timesamp = Da.getTime();
            long time = 8 * 60 * 60 * 1000 + timesamp;
            dateString = DF.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, NegativeNewsActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and only
        // an Activity can set the slide transition.
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}
