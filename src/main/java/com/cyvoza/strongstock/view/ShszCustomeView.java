/*
 * A header-and-grid card that runs in one of three modes chosen by type: index quotes (0), theme
 * capital entries (1) or media-effect entries (2). After construction the caller runs the matching
 * initAdapter, initZijinAdapter or initMediaAdapter, which fills the grid with six placeholder
 * rows. The caller then feeds data through fitData, fitZijinData or fitMediaData. The inner
 * holders draw each row by looking up display data in code-keyed maps rather than in the row
 * object alone. Tapping the header icon or a grid item opens an activity chosen by type.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.adapter.ListAdapter;
import com.cyvoza.strongstock.home.capital.ThemeEffectActivity;
import com.cyvoza.strongstock.home.capital.ThemeZijinActivity;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.quotations.bean.EffectBean;
import com.cyvoza.strongstock.quotations.bean.ThemeZijinInfo;
import com.cyvoza.strongstock.stockdetail.RelevancePlateActivity;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.ThemeDetailActivity;
import com.cyvoza.strongstock.utils.StockUtils;

import java.util.HashMap;
import java.util.List;

public class ShszCustomeView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private TextView tv_title;
    private ImageView iv_title;
    private Context mContext;
    /**
     * Its length of six sets how many placeholder rows each init method creates. In quote mode
     * these codes also fix which indexes the grid shows and in what order.
     */
    private final String[] quoteCode = {"SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SH000905"};
    // 上证，深证，创业板，沪深300，上证50，中证500
    private HomeGridView gv_shsz;
    private View view_shsz;
    /**
     * Each adapter is created only by its own init method, and the matching fit method and
     * item-click branch require that method to have run first.
     */
    private ListAdapter<StkData.Data.RepDataStkData> quoteAdapter;
    private ListAdapter<ThemeZijinInfo> zijinAdapter;
    private ListAdapter<EffectBean> mediaAdapter;
    // 通过code 可以获取stkData信息
    private HashMap<String, StkData.Data.RepDataStkData> quoteEventMap;
    /**
     * Both stay null until fitZijinData or fitMediaData stores the caller's map by reference.
     * Until then, holders and item clicks check for null and show or open nothing.
     */
    private HashMap<String, StkData.Data.RepDataStkData> themeEventMap;
    private HashMap<String, StkData.Data.RepDataStkData> effectEventMap;
    /**
     * Nine newline-separated codes: the six grid codes plus three more. They are handed to the
     * related-list screen when the header icon is tapped in quote mode.
     */
    private String indexCodes = "SH000001\nSZ399001\nSZ399006\nSH000300\nSH000016\nSH000905\nSZ399005\nSH000010\nSH000009";
    /**
     * Picks the click behaviour. The attribute-set constructors leave it at 0, and any value other
     * than 0, 1 or 2 makes both click handlers do nothing.
     */
    private int type;

    /**
     * Only this constructor binds the click listeners, so views built from attributes handle
     * neither header nor item taps.
     */
    public ShszCustomeView(Context context, int type) {
        super(context, null, -1);
        this.mContext = context;
        this.type = type;
        initView();
        bindListener();
    }

    public ShszCustomeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
        this.mContext = context;
        initView();

    }

    public ShszCustomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(mContext, R.layout.layout_shsz_custom, this);

        tv_title = rootView.findViewById(R.id.tv_title);
        iv_title = rootView.findViewById(R.id.iv_title);
        gv_shsz = rootView.findViewById(R.id.gv_shsz);
        view_shsz = rootView.findViewById(R.id.view_shsz);
        // Created here, not in fitData, so QuoteHolder can look up codes before any quote data
        // arrives; in that case the row stays blank.
        quoteEventMap = new HashMap<>();
    }

    public void initAdapter() {
        quoteAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {

                return new QuoteHolder();
            }
        });
        // Each row holds only its code, and live values come from quoteEventMap when the row is
        // drawn. Row order is set here and does not change with incoming data.
        for (int i = 0; i < quoteCode.length; i++) {
            quoteAdapter.getDataList().add(new StkData.Data.RepDataStkData(quoteCode[i]));
        }
        gv_shsz.setAdapter(quoteAdapter);
    }

    public void initZijinAdapter() {
        zijinAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<ThemeZijinInfo>() {
            @Override
            public ListAdapter.ViewHolderBase<ThemeZijinInfo> createViewHolder() {

                return new ZijinHolder();
            }
        });
        for (int i = 0; i < quoteCode.length; i++) {
            zijinAdapter.getDataList().add(new ThemeZijinInfo());
        }
        gv_shsz.setAdapter(zijinAdapter);
    }

    public void initMediaAdapter() {
        mediaAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<EffectBean>() {
            @Override
            public ListAdapter.ViewHolderBase<EffectBean> createViewHolder() {

                return new MediaHolder();
            }
        });
        for (int i = 0; i < quoteCode.length; i++) {
            mediaAdapter.getDataList().add(new EffectBean());
        }
        gv_shsz.setAdapter(mediaAdapter);
    }

    private void bindListener() {
        iv_title.setOnClickListener(this);
        gv_shsz.setOnItemClickListener(this);
    }

    /**
     * Requires initAdapter to have run. Items are keyed by getObj, so a later item with the same
     * code replaces an earlier one. Items whose code is not in quoteCode are stored but never
     * shown. The list itself is untouched; notifyDataSetChanged makes the holders re-read the map.
     */
    public void fitData(List<StkData.Data.RepDataStkData> datas) {
        for (StkData.Data.RepDataStkData item : datas) {
            quoteEventMap.put(item.getObj(), item);
        }
        quoteAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given themes, so the grid can grow or shrink from six, and keeps
     * the map so holders and clicks can resolve each theme's ECode. Requires initZijinAdapter to
     * have run.
     */
    public void fitZijinData(List<ThemeZijinInfo> themes,HashMap<String,StkData.Data.RepDataStkData> themeEventMap) {
        this.themeEventMap = themeEventMap;
        zijinAdapter.getDataList().clear();
        zijinAdapter.getDataList().addAll(themes);
        zijinAdapter.notifyDataSetChanged();
    }

    public void setTitle(int resid) {
        tv_title.setText(mContext.getResources().getString(resid));
    }

    public void setFooterVisibi(int visibi) {
        view_shsz.setVisibility(visibi);
    }

    @Override
    public void onClick(View v) {
        // In quote mode the header icon opens the related-list screen with indexCodes and a fixed
        // title; the other two modes open their own list screens.
        if (type == 0) {
            RelevancePlateActivity.Companion.invoke(mContext,indexCodes,"国内指数");
        } else if (type == 1) {
            ThemeZijinActivity.Companion.invoke(mContext);
        } else if (type == 2) {
            ThemeEffectActivity.Companion.invoke(mContext);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 0) {
            List<StkData.Data.RepDataStkData> dataList = quoteAdapter.getDataList();
            // The position maps to a placeholder code and then to loaded data, so a tap before
            // fitData has supplied that code is ignored.
            if(dataList != null && dataList.size() > 0){
                StkData.Data.RepDataStkData repDataStkData = quoteEventMap.get(dataList.get(position).getObj());
                if(repDataStkData != null){
                    StockActivity.start(mContext, repDataStkData.getZhongWenJianCheng(), repDataStkData.getObj());
                }
            }
        } else if (type == 1) {
            // In theme mode every item opens the same list screen, whichever theme was tapped.
            ThemeZijinActivity.Companion.invoke(mContext);
        } else if (type == 2) {
            List<EffectBean> dataList = mediaAdapter.getDataList();
            // Uses the tapped row's ECode, so nothing opens before fitMediaData supplies the map
            // or when the code has no entry.
            if (effectEventMap != null) {
                StkData.Data.RepDataStkData repDataStkData = effectEventMap.get(dataList.get(position).getECode());
                if (repDataStkData != null) {
                    ThemeDetailActivity.invoke(mContext,repDataStkData.getZhongWenJianCheng(), repDataStkData.getObj());
                }
            }
        }
    }

    /**
     * Works like fitZijinData, but for media-effect rows, and requires initMediaAdapter to have
     * run.
     */
    public void fitMediaData(List<EffectBean> effect,HashMap<String, StkData.Data.RepDataStkData> effectEventMap) {
        this.effectEventMap = effectEventMap;
        mediaAdapter.getDataList().clear();
        mediaAdapter.getDataList().addAll(effect);
        mediaAdapter.notifyDataSetChanged();
    }

    public class QuoteHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tv_name, tv_zuixinjia, tv_zhangfu, tv_zhangdie;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote, null, false);
            tv_name = view.findViewById(R.id.tv_name);
            tv_zuixinjia = view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu);
            tv_zhangdie = view.findViewById(R.id.tv_zhangdie);
            return view;
        }

        @Override
        public void showData(View convertView, int position, StkData.Data.RepDataStkData itemData) {
            // itemData supplies only the code; the name and the three figures all come from the
            // map entry. With no entry the views keep their previous content.
            if (itemData != null) {
                StkData.Data.RepDataStkData stkData = quoteEventMap.get(itemData.getObj());
                if (stkData != null) {
                    tv_name.setText(stkData.getZhongWenJianCheng());
                    StockUtils.Companion.setZuiXinJiaText(mContext, tv_zuixinjia, stkData.getZuiXinJia(), stkData.getZhangDie(), 0, "-", 2);
                    StockUtils.Companion.setZhangfuText(mContext, tv_zhangfu, stkData.getZhangFu(), 0, "%", "-");
                    StockUtils.Companion.setZhangfuText(mContext, tv_zhangdie, stkData.getZhangDie(), 0, "", "-");
                }
            }
        }
    }

    public class ZijinHolder extends ListAdapter.ViewHolderBase<ThemeZijinInfo> {
        TextView tv_name, tv_zijin, tv_longtou, tv_price;
        LinearLayout ll_zijin;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_zijin, null, false);
            tv_name = view.findViewById(R.id.tv_name);
            tv_zijin = view.findViewById(R.id.tv_zijin);
            tv_longtou = view.findViewById(R.id.tv_longtou);
            tv_price = view.findViewById(R.id.tv_discount);
            ll_zijin = view.findViewById(R.id.ll_zijin);
            return view;
        }

        @Override
        public void showData(View convertView, int position, ThemeZijinInfo itemData) {
            if (itemData != null) {
                // A null or empty amount leaves tv_zijin with its previous text. Otherwise the
                // string is parsed as a double, which throws NumberFormatException if it is not
                // numeric, and then formatted by StockUtils.
                if(itemData.getZiJinJingE() != null && !"".equals(itemData.getZiJinJingE())){
                    double v = Double.parseDouble(itemData.getZiJinJingE());
                    String s = StockUtils.Companion.format(v);
                    tv_zijin.setText(s);
                }
                if (themeEventMap != null) {
                    // The theme name and its LingZhangGu figures are found by ECode, and without a
                    // match those views keep their previous content.
                    StkData.Data.RepDataStkData repDataStkData = themeEventMap.get(itemData.getECode());
                    if (repDataStkData != null) {
                        tv_name.setText(repDataStkData.getZhongWenJianCheng() == null ? "" : repDataStkData.getZhongWenJianCheng());
                        StkData.Data.RepDataStkData.LingZhangGu lzg = repDataStkData.getLingZhangGu();
                        if (lzg != null) {
                            tv_longtou.setText(lzg.getZhongWenJianCheng() == null ? "" : lzg.getZhongWenJianCheng());
                            // Shows two decimals, so 9.5 appears as "9.50". The same price, the
                            // theme's ZhangFu and ShiFouTingPai are then passed to setZijinBg
                            // along with the container and price views.
                            tv_price.setText(String.format("%.2f", lzg.getZuiXinJia()));
                            StockUtils.Companion.setZijinBg(ll_zijin,tv_price,repDataStkData.getZhangFu(),lzg.getZuiXinJia(),repDataStkData.getShiFouTingPai());
                        }
                    }
                }
            }
        }
    }

    public class MediaHolder extends ListAdapter.ViewHolderBase<EffectBean> {
        TextView tv_name, tv_effect;
        LinearLayout ll_media;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_media, null, false);
            tv_name = view.findViewById(R.id.tv_name);
            tv_effect = view.findViewById(R.id.tv_effect);
            ll_media = view.findViewById(R.id.ll_media);
            return view;
        }

        @Override
        public void showData(View convertView, int position, EffectBean itemData) {
            if (itemData != null) {
                // Multiplies by 100 and keeps two decimals, so an effect of 0.1234 shows "12.34%".
                // This text is set even when the map has no entry, unlike the name and background.
                tv_effect.setText(String.format("%.2f", itemData.getEffect() * 100) + "%");
                if (effectEventMap != null) {
                    StkData.Data.RepDataStkData repDataStkData = effectEventMap.get(itemData.getECode());
                    if (repDataStkData != null) {
                        tv_name.setText(repDataStkData.getZhongWenJianCheng() == null ? "" : repDataStkData.getZhongWenJianCheng());
                        StockUtils.Companion.setMediaBg(ll_media,repDataStkData.getZhangFu());
                    }
                }
            }
        }
    }
}
