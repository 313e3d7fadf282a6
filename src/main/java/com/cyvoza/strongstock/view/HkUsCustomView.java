/*
 * Market block with a title, a title icon and a list, filled with either stock rows or quote rows.
 * A caller first runs exactly one init*Adapter method to install its adapter with blank rows, then
 * pushes data through the matching fit*Data method. Stock rows render directly from each item.
 * Quote rows look up their prices in a map handed over by the fit call, and the holder's fitType
 * chooses the map. The type value chosen at construction drives the title icon, the icon click and
 * which stock adapter an item click reads.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.adapter.ListAdapter;
import com.cyvoza.strongstock.home.capital.QuoteActivity;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.quotations.bean.Quote;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.utils.StockUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Only the constructor that takes a type calls bindListener, so views built from XML attributes do
 * not respond to clicks, and their type keeps the default 0.
 */
public class HkUsCustomView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private View rootView;
    private TextView tv_title;
    private ImageView iv_title;
    private CustomListView lv_cus;

    private ListAdapter<StkData.Data.RepDataStkData> ahAdapter;
    private ListAdapter<StkData.Data.RepDataStkData> hsiAdapter;
    private ListAdapter<StkData.Data.RepDataStkData> cnAdapter;
    private ListAdapter<StkData.Data.RepDataStkData> techAdapter;
    private ListAdapter<StkData.Data.RepDataStkData> djAdapter;

    private ListAdapter<Quote.Payload.PayloadBean> commAdapter;
    private ListAdapter<Quote.Payload.PayloadBean> whscAdapter;
    private ListAdapter<Quote.Payload.PayloadBean> rmbAdapter;
    private ListAdapter<Quote.Payload.PayloadBean> dzspAdapter;
    private ListAdapter<Quote.Payload.PayloadBean> qqgzAdapter;

    /**
     * Each map is keyed by a quote bean's obj value and is replaced wholesale by the matching
     * fit*Data call; it stays null until that call runs.
     */
    private HashMap<String, StkData.Data.RepDataStkData> commHashMap;
    private HashMap<String, StkData.Data.RepDataStkData> whscHashMap;
    private HashMap<String, StkData.Data.RepDataStkData> rmbHashMap;
    private HashMap<String, StkData.Data.RepDataStkData> dzspHashMap;
    private HashMap<String, StkData.Data.RepDataStkData> qqHashMap;

    /**
     * 0 to 4 select the ah, hsi, cn, tech and dj lists in onItemClick; -1 hides the title icon in
     * setTitle.
     */
    private int type;

    /**
     * Stores type before initView and bindListener so that later setTitle and click handling see
     * it.
     */
    public HkUsCustomView(@NonNull Context context, int type) {
        super(context);
        this.mContext = context;
        this.type = type;
        initView();
        bindListener();
    }

    public HkUsCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public HkUsCustomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(mContext, R.layout.hkus_view, this);
        tv_title = rootView.findViewById(R.id.tv_title);
        iv_title = rootView.findViewById(R.id.iv_title);
        lv_cus = rootView.findViewById(R.id.lv_cus);
    }

    /**
     * Reads type, so calling it before the type constructor has run is not possible here; a view
     * built from XML always shows the icon because its type is 0.
     */
    public void setTitle(int resid) {
        String title = mContext.getResources().getString(resid);
        tv_title.setText(title);
        if (type != -1) {
            iv_title.setVisibility(View.VISIBLE);
        } else {
            iv_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the list with 10 items whose obj is empty; ListHolder skips such items, so the list
     * shows ten blank rows until fitAhData delivers data.
     */
    public void initAhAdapter() {
        ahAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        if (ahAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 10; i++) {
                ahAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        lv_cus.setAdapter(ahAdapter);
    }

    /**
     * Same pattern as initAhAdapter: 10 blank stock rows until fitHsiData runs.
     */
    public void initHsiAdapter() {
        hsiAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        if (hsiAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 10; i++) {
                hsiAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        lv_cus.setAdapter(hsiAdapter);
    }

    /**
     * Six blank stock rows; fitCnData later fills exactly six.
     */
    public void initCnAdapter() {
        cnAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        if (cnAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 6; i++) {
                cnAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        lv_cus.setAdapter(cnAdapter);
    }

    /**
     * Six blank stock rows; fitTechData later fills exactly six.
     */
    public void initTechAdapter() {
        techAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        if (techAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 6; i++) {
                techAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        lv_cus.setAdapter(techAdapter);
    }

    /**
     * Six blank stock rows; fitDjData later fills exactly six.
     */
    public void initDjAdapter() {
        djAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        if (djAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 6; i++) {
                djAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        lv_cus.setAdapter(djAdapter);
    }

    /**
     * Renders one quote row: an icon picked by row position, plus the price and change looked up
     * from one of the shared maps.
     */
    public class HqListHolder extends ListAdapter.ViewHolderBase<Quote.Payload.PayloadBean> {
        TextView tv_name;
        TextView tv_zuixinjia;
        TextView tv_zhangfu;
        private int[] images;
        ImageView icon;
        /**
         * Decimal places for the latest price; the init methods pass 2 for comm, qqgz and dzsp and
         * 4 for rmb and whsc.
         */
        private int length;
        /**
         * Chooses the map: 0 comm, 1 qq, 2 dzsp, 3 rmb, 4 whsc, matching the values the init
         * methods pass.
         */
        private int fitType;

        public HqListHolder(int[] images, int len, int fitType) {
            this.images = images;
            this.length = len;
            this.fitType = fitType;
        }

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote_template_icon, null, false);
            tv_name = view.findViewById(R.id.tv_name);
            tv_zuixinjia = view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu);
            icon = view.findViewById(R.id.iv_icon);
            return view;
        }

        @Override
        public void showData(View convertView, int position, Quote.Payload.PayloadBean itemData) {
            // Indexes images by row position, so the adapter must never hold more rows than the
            // array has entries. For example, the rmb array has 8 icons, so a ninth rmb bean would
            // throw ArrayIndexOutOfBoundsException.
            icon.setImageResource(images[position]);
            if (!TextUtils.isEmpty(itemData.getObj())) {
                StkData.Data.RepDataStkData repDataStkData = null;
                if (fitType == 0) {
                    repDataStkData = commHashMap.get(itemData.getObj());
                } else if (fitType == 1) {
                    repDataStkData = qqHashMap.get(itemData.getObj());
                } else if (fitType == 2) {
                    repDataStkData = dzspHashMap.get(itemData.getObj());
                } else if (fitType == 3) {
                    repDataStkData = rmbHashMap.get(itemData.getObj());
                } else if (fitType == 4) {
                    repDataStkData = whscHashMap.get(itemData.getObj());
                }
                // When the bean has no entry in the map, nothing is written, and the row's views
                // keep whatever they held before.
                if (repDataStkData != null) {
                    String name = itemData.getName() == null ? "" : itemData.getName();
                    tv_name.setText(name);
                    // these two quotes are always shown with four decimals
                    if (name.equals("美元指数") || name.equals("美元/人民币")) {
                        StockUtils.Companion.setZuiXinJiaText(mContext, tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), "-", 4);
                    } else {
                        StockUtils.Companion.setZuiXinJiaText(mContext, tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), "-", length);
                    }
                    // The change text uses the same map entry as the price, with a percent suffix
                    // and "-" as the fallback text.
                    StockUtils.Companion.setZhangfuText(mContext, tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), "%", "-");
                }

            }
        }
    }

    /**
     * Renders one stock row from the item itself, with no map lookup; items with an empty obj,
     * such as the init placeholders, are left blank.
     */
    public class ListHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tv_name;
        TextView tv_zuixinjia;
        TextView tv_zhangfu;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote_template, null, false);
            tv_name = view.findViewById(R.id.tv_name);
            tv_zuixinjia = view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu);
            return view;
        }

        @Override
        public void showData(View convertView, int position, StkData.Data.RepDataStkData itemData) {
            if (!TextUtils.isEmpty(itemData.getObj())) {
                tv_name.setText(itemData.getZhongWenJianCheng());
                // Stock prices always show 3 decimal places, unlike quote rows, whose decimals
                // come from the holder.
                StockUtils.Companion.setZuiXinJiaText(mContext, tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangFu(), itemData.getShiFouTingPai(), "-", 3);
                StockUtils.Companion.setZhangfuText(mContext, tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai(), "%", "-");
            }
        }
    }

    public void initCommAdapter() {
        commAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<Quote.Payload.PayloadBean>() {
            @Override
            public ListAdapter.ViewHolderBase<Quote.Payload.PayloadBean> createViewHolder() {
                // Six icons for six placeholder rows; the same icon resource appears at positions
                // 0 and 4.
                int res[] = new int[]{R.drawable.us, R.drawable.hk, R.drawable.au, R.drawable.oil, R.drawable.us, R.drawable.cnus};
                return new HqListHolder(res, 2, 0);
            }
        });
        if (commAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 6; i++) {
                commAdapter.getDataList().add(new Quote.Payload.PayloadBean());
            }
        }
        lv_cus.setAdapter(commAdapter);
    }

    public void initQqgzAdapter() {

        qqgzAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<Quote.Payload.PayloadBean>() {
            @Override
            public ListAdapter.ViewHolderBase<Quote.Payload.PayloadBean> createViewHolder() {
                int res[] = new int[]{R.drawable.us, R.drawable.us, R.drawable.us, R.drawable.en, R.drawable.fr, R.drawable.hk, R.drawable.ja, R.drawable.ko, R.drawable.in};
                // Nine icons matching the nine placeholder rows, with 2 decimals, reading
                // qqHashMap through fitType 1.
                return new HqListHolder(res, 2, 1);
            }
        });
        if (qqgzAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 9; i++) {
                qqgzAdapter.getDataList().add(new Quote.Payload.PayloadBean());
            }
        }
        lv_cus.setAdapter(qqgzAdapter);
    }

    public void initDzspAdapter() {

        dzspAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<Quote.Payload.PayloadBean>() {
            @Override
            public ListAdapter.ViewHolderBase<Quote.Payload.PayloadBean> createViewHolder() {
                // Two icons for two rows, reading dzspHashMap through fitType 2.
                return new HqListHolder(new int[]{R.drawable.au, R.drawable.oil}, 2, 2);

            }
        });
        if (dzspAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 2; i++) {
                dzspAdapter.getDataList().add(new Quote.Payload.PayloadBean());
            }
        }
        lv_cus.setAdapter(dzspAdapter);
    }

    public void initRmbAdapter() {

        rmbAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<Quote.Payload.PayloadBean>() {
            @Override
            public ListAdapter.ViewHolderBase<Quote.Payload.PayloadBean> createViewHolder() {
                int res[] = new int[]{R.drawable.cnus, R.drawable.uscn, R.drawable.eucn, R.drawable.hkcn, R.drawable.aucn, R.drawable.cacn, R.drawable.jacn, R.drawable.encn};
                // Eight icons for eight rows, with 4 decimals, reading rmbHashMap through fitType
                // 3.
                return new HqListHolder(res, 4, 3);
            }

        });
        if (rmbAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 8; i++) {
                rmbAdapter.getDataList().add(new Quote.Payload.PayloadBean());
            }
        }
        lv_cus.setAdapter(rmbAdapter);
    }

    public void initWhscAdapter() {

        whscAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<Quote.Payload.PayloadBean>() {
            @Override
            public ListAdapter.ViewHolderBase<Quote.Payload.PayloadBean> createViewHolder() {
                // Seven icons for seven rows, with 4 decimals, reading whscHashMap through fitType
                // 4.
                return new HqListHolder(new int[]{R.drawable.us, R.drawable.euus, R.drawable.enus, R.drawable.jaus, R.drawable.hkus, R.drawable.caus, R.drawable.auus}, 4, 4);
            }
        });
        if (whscAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 7; i++) {
                whscAdapter.getDataList().add(new Quote.Payload.PayloadBean());
            }
        }
        lv_cus.setAdapter(whscAdapter);
    }

    private void bindListener() {
        iv_title.setOnClickListener(this);
        lv_cus.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the quote screen with the current title text and this view's type.
        QuoteActivity.Companion.invoke(mContext, tv_title.getText().toString(), type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only types 0 to 4 navigate, and each reads the stock adapter installed by the matching
        // init method. That adapter must have been initialized, or getDataList runs on a null
        // reference.
        switch (type) {
            case 0:
                List<StkData.Data.RepDataStkData> adData = ahAdapter.getDataList();
                if (adData != null && adData.size() > 0 ) {
                    // Skips placeholder rows, whose obj is empty, so tapping before data arrives
                    // does nothing.
                    if(adData.get(position) != null && !TextUtils.isEmpty(adData.get(position).getObj())){
                        // The ah and hsi lists pass market code 1; the cn, tech and dj lists pass
                        // 2.
                        StockActivity.start(mContext, adData.get(position).getZhongWenJianCheng(), adData.get(position).getObj(), 1, false);
                    }
                }
                break;
            case 1:
                List<StkData.Data.RepDataStkData> hsiData = hsiAdapter.getDataList();
                if (hsiData != null && hsiData.size() > 0) {
                    if(hsiData.get(position) != null && !TextUtils.isEmpty(hsiData.get(position).getObj())){
                        StockActivity.start(mContext, hsiData.get(position).getZhongWenJianCheng(), hsiData.get(position).getObj(), 1, false);
                    }
                }
                break;
            case 2:
                List<StkData.Data.RepDataStkData> cnData = cnAdapter.getDataList();
                if (cnData != null && cnData.size() > 0) {
                    if(cnData.get(position) != null && !TextUtils.isEmpty(cnData.get(position).getObj())){
                        StockActivity.start(mContext, cnData.get(position).getZhongWenJianCheng(), cnData.get(position).getObj(), 2, false);
                    }
                }
                break;
            case 3:
                List<StkData.Data.RepDataStkData> techData = techAdapter.getDataList();
                if (techData != null && techData.size() > 0) {
                    if(techData.get(position) != null && !TextUtils.isEmpty(techData.get(position).getObj())){
                        StockActivity.start(mContext, techData.get(position).getZhongWenJianCheng(), techData.get(position).getObj(), 2, false);
                    }
                }
                break;
            case 4:
                List<StkData.Data.RepDataStkData> djData = djAdapter.getDataList();
                if (djData != null && djData.size() > 0) {
                    if(djData.get(position) != null && !TextUtils.isEmpty(djData.get(position).getObj())) {
                        StockActivity.start(mContext, djData.get(position).getZhongWenJianCheng(),djData.get(position).getObj(), 2, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears first, then refills only when at least 10 items arrive. For example, a list of 7
     * leaves the adapter empty and the list blank, while a list of 15 keeps only the first 10.
     */
    public void fitAhData(List<StkData.Data.RepDataStkData> data) {
        ahAdapter.getDataList().clear();
        if (data != null && data.size() >= 10) {
            for (int i = 0; i < 10; i++) {
                ahAdapter.getDataList().add(data.get(i));
            }
        }
        ahAdapter.notifyDataSetChanged();
    }

    public void fitHsiData(List<StkData.Data.RepDataStkData> data) {
        hsiAdapter.getDataList().clear();
        if (data != null && data.size() >= 10) {
            for (int i = 0; i < 10; i++) {
                hsiAdapter.getDataList().add(data.get(i));
            }
        }
        hsiAdapter.notifyDataSetChanged();
    }

    /**
     * Needs at least 6 items and copies exactly 6; fewer clears the list to empty.
     */
    public void fitCnData(List<StkData.Data.RepDataStkData> data) {
        cnAdapter.getDataList().clear();
        if (data != null && data.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                cnAdapter.getDataList().add(data.get(i));
            }
        }
        cnAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as fitCnData: at least 6 items in, exactly 6 shown, otherwise empty.
     */
    public void fitTechData(List<StkData.Data.RepDataStkData> data) {
        techAdapter.getDataList().clear();
        if (data != null && data.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                techAdapter.getDataList().add(data.get(i));
            }
        }
        techAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as fitCnData: at least 6 items in, exactly 6 shown, otherwise empty.
     */
    public void fitDjData(List<StkData.Data.RepDataStkData> data) {
        djAdapter.getDataList().clear();
        if (data != null && data.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                djAdapter.getDataList().add(data.get(i));
            }
        }
        djAdapter.notifyDataSetChanged();
    }

    /**
     * Always swaps in the new map but replaces rows only for a non-empty list. An empty list keeps
     * the old rows and re-renders them against the new map. commBeans must not be null, since
     * size() is called on it.
     */
    public void fitCommData(List<Quote.Payload.PayloadBean> commBeans, HashMap<String, StkData.Data.RepDataStkData> commHashMap) {
        this.commHashMap = commHashMap;
        if (commBeans.size() > 0) {
            commAdapter.getDataList().clear();
            commAdapter.getDataList().addAll(commBeans);
        }
        commAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as fitCommData; the row count must stay within the 7 whsc icons.
     */
    public void fitWhscData(List<Quote.Payload.PayloadBean> whsc, HashMap<String, StkData.Data.RepDataStkData> whscHashMap) {
        this.whscHashMap = whscHashMap;
        if (whsc.size() > 0) {
            whscAdapter.getDataList().clear();
            whscAdapter.getDataList().addAll(whsc);
        }
        whscAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as fitCommData; the row count must stay within the 8 rmb icons.
     */
    public void fitRmbData(List<Quote.Payload.PayloadBean> rmbBeans, HashMap<String, StkData.Data.RepDataStkData> rmbHashMap) {
        this.rmbHashMap = rmbHashMap;
        if (rmbBeans.size() > 0) {
            rmbAdapter.getDataList().clear();
            rmbAdapter.getDataList().addAll(rmbBeans);
        }
        rmbAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as fitCommData; the row count must stay within the 2 dzsp icons.
     */
    public void fitDzspData(List<Quote.Payload.PayloadBean> dzspBeans, HashMap<String, StkData.Data.RepDataStkData> dzspHashMap) {
        this.dzspHashMap = dzspHashMap;
        if (dzspBeans.size() > 0) {
            dzspAdapter.getDataList().clear();
            dzspAdapter.getDataList().addAll(dzspBeans);
        }
        dzspAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as fitCommData; the row count must stay within the 9 qqgz icons.
     */
    public void fitQqData(List<Quote.Payload.PayloadBean> qqBeans, HashMap<String, StkData.Data.RepDataStkData> qqHashMap) {
        this.qqHashMap = qqHashMap;
        if (qqBeans.size() > 0) {
            qqgzAdapter.getDataList().clear();
            qqgzAdapter.getDataList().addAll(qqBeans);
        }
        qqgzAdapter.notifyDataSetChanged();
    }
}
