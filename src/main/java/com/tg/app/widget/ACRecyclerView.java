/*
 * Shows header views first, then the wrapped adapter's items, then footer views. Rows are mapped
 * to each part by counting. Headers get view types counting up from -10000 and footers from
 * -20000, so onCreateViewHolder can turn a type back into the stored View, and the inner adapter's
 * own types must stay outside those ranges. An observer on the inner adapter forwards its change
 * events shifted by the header count. Header and footer lists live in the view, not the wrapper,
 * so they survive setAdapter.
 */
package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that can show fixed header views above and footer views below the adapter's items.
 * The adapter given to setAdapter is wrapped; its positions are shifted by the header count.
 */
public class ACRecyclerView extends RecyclerView {

    /**
     * A header's type is this base plus its index, so the second header is -9999. A footer's type
     * is -20000 plus its index.
     */
    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER_BASE = -20000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Null until an adapter is set. Views added before that are only recorded, and getItemCount
     * counts them once a wrapper exists.
     */
    private WrapAdapter wrapAdapter;

    public ACRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ACRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ACRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(@Nullable Adapter adapter) {
        // Every new adapter gets a fresh wrapper, while the header and footer lists are kept.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** The adapter given to setAdapter, without the header and footer rows. */
    @Nullable
    public Adapter<?> getInnerAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) {
            // The new header takes the last header slot, index size-1, ahead of all inner items.
            wrapAdapter.notifyItemInserted(headers.size() - 1);
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapAdapter != null) {
            // getItemCount already includes the new footer, so the last row is the one inserted.
            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
        }
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    private static final class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        WrapAdapter(Adapter<ViewHolder> inner) {
            this.inner = inner;
            // Each range event adds headers.size() as it is at the time of the event, turning
            // inner positions into wrapper positions.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full change rather than as a shifted move.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers and 5 inner items: positions 0-1 are headers, 2-6 map to
            // inner 0-4, and position 8 gives innerPos 6, which is footer 1 with type -19999.
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int innerPos = position - headers.size();
            if (innerPos < inner.getItemCount()) {
                return inner.getItemViewType(innerPos);
            }
            return TYPE_FOOTER_BASE + innerPos - inner.getItemCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each header's type range is checked against the current list size before indexing.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return new FixedHolder(detach(headers.get(viewType - TYPE_HEADER_BASE)));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return new FixedHolder(detach(footers.get(viewType - TYPE_FOOTER_BASE)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        /**
         * A View can have only one parent, and adding one that still has a parent throws, so it is
         * removed from any old parent first.
         */
        private View detach(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            return v;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer holders wrap ready-made views, so there is nothing to bind.
            if (holder instanceof FixedHolder) {
                return;
            }
            // Subtracts the header count to turn the wrapper position back into the inner
            // adapter's position.
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}
