/*
 * Attaches one shared click listener to each row as it joins a RecyclerView, and turns a click
 * into the row's adapter position for a single OnItemClickListener. The instance is stored as a
 * tag on the RecyclerView, so addTo returns it on later calls instead of adding a second attach
 * listener.
 */
package alririo.imobileframework.Landing;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import alririo.imobileframework.R;

/**
 * Adds item clicks to a RecyclerView: each attached row gets a click listener that reports the
 * row's adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // NO_POSITION is skipped; it occurs when the row is being removed or the adapter
                // has changes not yet laid out.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Set on each attach, so both recycled and newly created rows report clicks.
            view.setOnClickListener(mOnClickListener);
        }

        // The click listener stays on a detached row.
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Returns the support already attached to the view, or attaches a new one.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; null stops reporting.
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
