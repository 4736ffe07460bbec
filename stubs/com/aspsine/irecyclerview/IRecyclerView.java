// Replaces the outside library com.aspsine.irecyclerview (no registry serves it): a RecyclerView
// that calls its OnLoadMoreListener when a scroll down brings its last row into view. The
// load-more footer view is only held here; the adapter places it (EasyHeaderFooterAdapter).
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class IRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private View loadMoreFooterView;

    public IRecyclerView(Context context) {
        super(context);
    }

    public IRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setLoadMoreFooterView(View loadMoreFooterView) {
        this.loadMoreFooterView = loadMoreFooterView;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadMoreEnabled && onLoadMoreListener != null && lastRowVisible()) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private boolean lastRowVisible() {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAdapterPosition(getChildAt(i)) == last) {
                return true;
            }
        }
        return false;
    }
}
