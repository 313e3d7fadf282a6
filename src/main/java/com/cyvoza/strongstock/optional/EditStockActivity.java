/*
 * Screen for editing the user's saved stock list: it loads the list through UserStockUtil, shows
 * it in a RecyclerView through EditStockAdapter, and lets the user check rows, drag them into a
 * new order, delete the checked ones and save the order when leaving. The list `data` is the
 * single source for the adapter; taps, drags and deletes change it in place and then notify the
 * adapter. Chinese short names come from a static map that `invoke` stores for the next screen
 * instance to read. The file also defines a FlexibleAdapter item and holder pair, `StockItem` and
 * `StockHolder`, which keep "stuck" items in a block at the top of `mAdapter`.
 */
package com.cyvoza.strongstock.optional;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.BaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.net.bean.Result;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.utils.RvCallBack;
import com.cyvoza.strongstock.utils.RvItemTouchHelper;
import com.cyvoza.strongstock.utils.UserStockUtil;
import com.cyvoza.strongstock.view.ProgressLayout;
import com.cyvoza.util.StockUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EditStockActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EditStockAdapter adapter;


    @Override
    public void initView() {
        setView(R.layout.activity_edit_stock);
        initChildView();
    }

    private RvItemTouchHelper rvItemTouchHelper;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for a non-Activity context, which Android requires in that
     * case; the slide animation needs an Activity, so it is skipped otherwise. The map is stored
     * in a static field that is read when the loaded list arrives and each time a StockItem is
     * bound.
     */
    public static void invoke(Context context, HashMap<String, StkData.Data.RepDataStkData> stockHashMap) {
        Intent intent = new Intent();
        intent.setClass(context, EditStockActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        stockMap = stockHashMap;
    }

    private List<Stock> data;
    TextView tvDel;
    private TextView tv_cancel;
    /**
     * Keyed by stock code. It stays null if `invoke` was never called, and both readers check for
     * that before use.
     */
    private static HashMap<String, StkData.Data.RepDataStkData> stockMap;

    private void initChildView() {
        setTitle("编辑自选");
        setCanRightSwipe(true);
        tvDel = (TextView) this.findViewById(R.id.tv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        data = new ArrayList<>();
        adapter = new EditStockAdapter(this, data);
        // Each tap flips that row's checked flag and redraws the whole list; the cancel button
        // shows only while at least one row is checked. For example, checking row 2 and then
        // unchecking it hides the button again.
        adapter.setOnItemClickListener(position -> {
            data.get(position).setChecked(!data.get(position).isChecked());
            adapter.notifyDataSetChanged();
            boolean isDel = false;
            for (Stock s : data) {
                if (s.isChecked()) {
                    isDel = true;
                    break;
                }
            }

            if (isDel) {
                tv_cancel.setVisibility(View.VISIBLE);
            } else {
                tv_cancel.setVisibility(View.INVISIBLE);
            }

        });
        // The adapter reports a press on a row's drag control here, and the row is handed to the
        // touch helper so the drag starts without a long press.
        adapter.setCallback(new EditStockAdapter.CallBack() {
            @Override
            public void back(EditStockAdapter.ViewHolder viewHoler) {
                rvItemTouchHelper.startDrag(viewHoler);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        RvCallBack rvCallBack = new RvCallBack();
        rvCallBack.setOnTouchListener(new RvCallBack.OnTouchListener() {

            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                Log.e("1", "srcPosition ->" + srcPosition + "   targetPosition" + targetPosition);
                Collections.swap(data, srcPosition, targetPosition);
                adapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

        });
        rvItemTouchHelper = new RvItemTouchHelper(rvCallBack);
        rvItemTouchHelper.attachToRecyclerView(recyclerView);

        // Nothing is checked yet, so cancel starts hidden; INVISIBLE keeps its layout space.
        tv_cancel.setVisibility(View.INVISIBLE);
        LoadingDialog.show(this);
        // The emitted object is cast to Payload, and a successful payload to List<Stock>. Only
        // codes found in stockMap get a short name. A null or empty list leaves `data` empty
        // without an error text, while a failed payload or an error shows the error text. The
        // loading dialog is dismissed on every path.
        UserStockUtil.userStock(this, LoginActivity.class).subscribe(o -> {
            Payload payload = (Payload) o;
            if (payload.isSuccess()) {
                List<Stock> lists = (List<Stock>) payload.getPayload();
                if (lists != null && lists.size() > 0) {
                    if (stockMap != null) {
                        for (Stock s : lists) {
                            if (stockMap.get(s.getCode()) != null) {
                                String zhongwenjiancheng = stockMap.get(s.getCode()).getZhongWenJianCheng();
                                s.setZwName(zhongwenjiancheng);
                            }
                        }
                    }
                    data.addAll(lists);
                    adapter.notifyDataSetChanged();
                }
            } else {
                progressLayout.showErrorText("获取用户数据失败！");
            }
            LoadingDialog.dismiss();
        }, throwable -> {
            throwable.printStackTrace();
            progressLayout.showErrorText("获取用户数据失败！");
            LoadingDialog.dismiss();
        });
        tvDel.setOnClickListener(view -> doDelete());
        tv_cancel.setOnClickListener((v) -> doCancel());
    }

    /**
     * Unchecks every row, redraws, and hides cancel, returning the screen to its unchecked state.
     */
    private void doCancel() {
        for (Stock s : data) {
            if (s.isChecked()) {
                s.setChecked(false);
            }

        }
        adapter.notifyDataSetChanged();
        tv_cancel.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds three lists in ascending index order: server ids, row indices and Stock objects. With
     * nothing checked, all three are empty and the request is still sent.
     */
    private void doDelete() {
        LoadingDialog.show(EditStockActivity.this);
        List<String> idLists = new ArrayList<>();
        List<Integer> deleteStocks = new ArrayList<Integer>();
        List<Stock> deleteCodes = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Stock s = data.get(i);
            if (s.isChecked()) {
                idLists.add(s.get_id());
                deleteStocks.add(i);
                deleteCodes.add(s);
            }
        }


        UserStockUtil.userStockDelMore(EditStockActivity.this, LoginActivity.class, idLists, deleteCodes).subscribe(o -> {
            Result result = (Result) o;
            if (result.isSuccess()) {
                // remove from the end so earlier indices stay valid
                for (int i = deleteStocks.size() - 1; i >= 0; i--) {
                    // The (int) cast selects remove(int index) rather than remove(Object), because
                    // an Integer argument would otherwise be treated as an element to find. For
                    // example, indices [1, 3] remove row 3 first and then row 1.
                    data.remove((int) deleteStocks.get(i));
                }
                adapter.notifyDataSetChanged();
                showToast("删除成功");
            } else {
                showToast("删除失败");
            }

            LoadingDialog.dismiss();
        }, throwable -> {
            throwable.printStackTrace();
            showToast("删除失败");
            LoadingDialog.dismiss();
        });
    }

    /**
     * Sends the current order of `data` without waiting for the result, then closes at once. A
     * failure only shows a toast, and success does nothing visible.
     */
    @Override
    public void onBackPressed() {
        List<Stock> lists = new ArrayList<>();
        UserStockUtil.userStickMore(this, data).subscribe(o -> {
            Result result = (Result) o;
            if (result.isSuccess()) {
            } else {
                showToast("保存失败");
            }
        }, (throwable) -> {
            throwable.printStackTrace();
            showToast("保存失败");
        });
        super.onBackPressed();
    }

    /**
     * Backing list for `mAdapter`, which StockHolder and getLastStickPosition read by position.
     */
    final List<StockItem> userStocks = new ArrayList<>();
    FlexibleAdapter<StockItem> mAdapter = new FlexibleAdapter<>(userStocks);

    ProgressLayout progressLayout;

    class StockHolder extends FlexibleViewHolder implements View.OnClickListener {
        private ImageView checkbox;
        private TextView name;
        private TextView code;
        private FrameLayout btnStick;
        private TextView btnDown;
        private ImageView btnUp;
        private ImageView btnMove;

        public StockHolder(View convertView, FlexibleAdapter adapter) {
            super(convertView, adapter);
            checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            name = (TextView) convertView.findViewById(R.id.name);
            code = (TextView) convertView.findViewById(R.id.code);
            btnStick = (FrameLayout) convertView.findViewById(R.id.btn_stick);
            btnUp = (ImageView) convertView.findViewById(R.id.btn_up);

            btnDown = (TextView) convertView.findViewById(R.id.btn_down);

            btnMove = (ImageView) convertView.findViewById(R.id.btn_move);
            // The drag handle appears only when the adapter has handle dragging enabled; otherwise
            // GONE removes its space.
            if (adapter.isHandleDragEnabled()) {
                btnMove.setVisibility(View.VISIBLE);
                setDragHandleView(btnMove);
            } else {
                btnMove.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
            btnStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `lastPos` is read before the toggle so that it still describes the stuck
                    // block that includes this item. For example, with rows 0 and 1 stuck,
                    // unsticking row 0 gives lastPos 1, so the item moves to 1 just below the
                    // remaining stuck row. Sticking moves the item to the top instead.
                    int lastPos = getLastStickPosition();
                    int pos = getAdapterPosition();
                    StockItem stockItem = (StockItem) mAdapter.getItem(pos);
                    boolean stick = stockItem.toggleStick();
                    btnUp.setVisibility(stick ? View.GONE : View.VISIBLE);
                    btnDown.setVisibility(stick ? View.VISIBLE : View.GONE);
                    if (stick) {
                        mAdapter.moveItem(pos, 0);
                    } else {
                        mAdapter.moveItem(pos, lastPos);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        }


        @Override
        public void onClick(View view) {
            super.onClick(view);
            if (view == itemView) {
            }
        }


    }

    /**
     * Scans from the top and stops at the first item that is not stuck, so it returns the index of
     * the last item in the leading stuck block. It returns -1 when the list is empty or the first
     * item is not stuck. For example, the flags [stuck, stuck, not, stuck] give 1.
     */
    public int getLastStickPosition() {
        int count = mAdapter.getItemCount();

        int pos = -1;
        for (int i = 0; i < count; i++) {
            StockItem item = mAdapter.getItem(i);
            if (item.isStick()) {
                pos = i;
            } else {
                break;
            }
        }
        return pos;
    }

    /**
     * Wraps a Stock for FlexibleAdapter. The stick flag is copied from the Stock once and then
     * changes only here; the checked flag starts false and is never written back to the Stock.
     */
    class StockItem extends AbstractFlexibleItem<StockHolder> implements IHolder<Stock> {
        Stock stock;
        private boolean stick = false;
        private boolean checked = false;

        public StockItem(Stock stock) {
            this.stock = stock;
            this.stick = stock.isStick();
            setDraggable(true);
        }

        public boolean isStick() {
            return stick;
        }

        public void setStick(boolean stick) {
            this.stick = stick;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean toggleCheck() {
            boolean checked = !this.checked;
            this.checked = checked;
            return checked;
        }

        public boolean toggleStick() {
            boolean stick = !this.stick;
            this.stick = stick;
            return stick;
        }

        /**
         * Returns false for every argument, even the item itself, so the adapter treats no two
         * items as equal.
         */
        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public StockHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied against the RecyclerView.
            return new StockHolder(inflater.inflate(R.layout.item_stock_edit, null), adapter);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, StockHolder holder, int position, List payloads) {
            // The checkbox image follows `checked`, and exactly one of the up and down controls is
            // visible depending on `stick`. The name text is set only when the static map has an
            // entry for this code; otherwise the name view is left as it was.
            holder.checkbox.setImageResource(isChecked() ? R.drawable.cb_circle_1 : R.drawable.cb_circle_0);
            holder.btnUp.setVisibility(stick ? View.GONE : View.VISIBLE);
            holder.btnDown.setVisibility(stick ? View.VISIBLE : View.GONE);

            StockUtil.INSTANCE.setCodeText(holder.code, stock.getCode());
            if (stockMap != null) {
                if (stockMap.get(stock.getCode()) != null) {
                    String zhongwenjiancheng = stockMap.get(stock.getCode()).getZhongWenJianCheng();
                    holder.name.setText(zhongwenjiancheng);
                }
            }


        }

        @Override
        public Stock getModel() {
            return stock;
        }
    }

}
