/*
 * Binds a list of stocks for an edit screen. Each row shows a check mark, the stock's code and
 * name, and a button that pins the stock to the top or unpins it. Pinned stocks sit as a block at
 * the front of the shared data list. The pin handler moves items inside that same list and redraws
 * everything, while getTopNum counts the current block. A long press on the move handle passes the
 * row's holder to the registered CallBack, and row taps go to the base class's
 * onItemClickListener.
 */
package com.cyvoza.strongstock.optional;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.CommonAdapter;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.util.StockUtil;

import java.util.List;

/**
 * 修改自选适配器
 */
public class EditStockAdapter extends CommonAdapter {

    /**
     * The caller's list is kept by reference, so pin moves also reorder the caller's list.
     */
    private List<Stock> data;
    private CallBack callback;

    public EditStockAdapter(Context context, List<Stock> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stock_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Stock stock = data.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.checkbox.setImageResource(stock.isChecked() ? R.drawable.cb_circle_1 : R.drawable.cb_circle_0);

        viewHolder.btnUp.setVisibility(stock.isStick() ? View.GONE : View.VISIBLE);
        viewHolder.btnDown.setVisibility(stock.isStick() ? View.VISIBLE : View.GONE);

        StockUtil.INSTANCE.setCodeText(viewHolder.code, stock.getCode());
        viewHolder.name.setText(stock.getZwName());
        viewHolder.btnStick.setOnClickListener(v -> {
            // The count is taken before the flag changes, so when unpinning it includes this
            // stock. Example: with pinned A, B, C, unpinning B at index 1 gives num 3. B is
            // inserted at 3, giving A, B, C, B, then index 1 is removed, leaving A, C, B, so B
            // lands just after the remaining pinned block.
            int num = getTopNum();
            if (stock.isStick()) {
                stock.setIsTop(0);//unStick取消置顶
                data.add(num, stock);
                data.remove(viewHolder.getAdapterPosition());
            } else {
                stock.setIsTop(1);//stick置顶
                // Inserting at 0 shifts the original row down by one, hence the +1 in the removal
                // below.
                data.add(0, stock);
                data.remove(viewHolder.getAdapterPosition() + 1);
            }
            // Two structural changes were made, so the whole list is redrawn rather than a single
            // item.
            notifyDataSetChanged();
        });
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.btnMove.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.back(viewHolder);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public interface CallBack {
        void back(ViewHolder holder);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView checkbox;
        private TextView name, code;
        private FrameLayout btnStick;
        private ImageView btnUp, btnMove;
        private TextView btnDown;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
            name = (TextView) itemView.findViewById(R.id.name);
            code = (TextView) itemView.findViewById(R.id.code);
            btnStick = (FrameLayout) itemView.findViewById(R.id.btn_stick);
            btnDown = (TextView) itemView.findViewById(R.id.btn_down);
            btnUp = (ImageView) itemView.findViewById(R.id.btn_up);
            btnMove = (ImageView) itemView.findViewById(R.id.btn_move);
        }
    }

    /**
     * Counts pinned stocks by scanning all of data. While pinned stocks stay at the front, this is
     * also the index where an unpinned stock is reinserted.
     */
    public int getTopNum() {
        int num = 0;
        for (Stock stock : data) {
            if (stock.isStick()) {
                num++;
            }
        }
        return num;
    }
}
