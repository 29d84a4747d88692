package com.velvefen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.velvefen.fragments.OrdersFragment;

/**
 * Adds a footer row to a list that shows its load state: 1 loading, 2 load complete, 3 no more data,
 * 4 no data at all (the footer is hidden; the screen shows its own empty view).
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    private final RecyclerView.Adapter adapter;
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * One tick of the order lists' timers: the wrapped order adapter counts it and the rows are
     * bound again to show it.
     */
    public void setChangeTime() {
        if (adapter instanceof OrderAdapter) {
            ((OrderAdapter) adapter).setChangeTime();
        } else if (adapter instanceof OrdersFragment.OrderAdapter) {
            ((OrdersFragment.OrderAdapter) adapter).setChangeTime();
        }
        notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /** Fresh times came from the server: the ticks counted so far no longer apply. */
    public void clearChangeTime() {
        if (adapter instanceof OrderAdapter) {
            ((OrderAdapter) adapter).clearChangeTime();
        } else if (adapter instanceof OrdersFragment.OrderAdapter) {
            ((OrdersFragment.OrderAdapter) adapter).clearChangeTime();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more_footer, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setVisibility(loadState == 4 ? View.GONE : View.VISIBLE);
        switch (loadState) {
            case LOADING:
                footer.setText("正在加载...");
                break;
            case LOADING_END:
                footer.setText("没有更多数据了");
                break;
            default:
                footer.setText("上拉加载更多");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + 1;
    }
}
