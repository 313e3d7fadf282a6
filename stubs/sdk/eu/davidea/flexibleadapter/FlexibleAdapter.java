// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter): a RecyclerView adapter whose items make and bind their own holders.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<FlexibleViewHolder> {

    private final List<T> items;
    /** One item of each view type, which makes the holders of that type. */
    private final Map<Integer, T> makers = new HashMap<>();

    public FlexibleAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Dragging by a handle is never switched on in this stand-in. */
    public boolean isHandleDragEnabled() {
        return false;
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) return;
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // The view type is the hash of the item's class name, whereas FlexibleAdapter asks the
        // item's own getItemViewType, which by default is its layout.
        int type = item.getClass().getName().hashCode();
        makers.put(type, item);
        return type;
    }

    @Override
    public FlexibleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makers.get(viewType).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(FlexibleViewHolder holder, int position) {
        // Payloads are always empty here, whereas FlexibleAdapter hands on the payloads that
        // RecyclerView gives it.
        items.get(position).bindViewHolder(this, holder, position, Collections.emptyList());
    }
}
