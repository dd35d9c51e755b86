/*
 * Routes taps on a RecyclerView's child views to item-level listeners that receive the adapter
 * position. from() keeps a single instance per RecyclerView by storing it in the view's tag. The
 * constructor registers a child-attach listener that gives each newly attached row the shared
 * click and long-click handlers. Those handlers look up the row's ViewHolder when the event
 * happens and pass the RecyclerView, its adapter position and the view to whichever listener is
 * currently set.
 */
package com.privatro.tekken3.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privatro.tekken3.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private View.OnClickListener viewClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The holder is looked up at click time rather than captured at bind time, so a
                // recycled view reports the position it holds now.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener viewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }

            // With no long-click listener the event is reported as not consumed, so the system can
            // fall back to other handling.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // A view gets a click handler only if a listener was set when it was attached. Views
            // passed here earlier keep whatever they had.
            if (itemClickListener != null) {
                view.setOnClickListener(viewClickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(viewLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing the instance in the tag lets from() find it again, so repeated from() calls
        // share one object and the attach listener is registered only once.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport from(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // Attached views call the shared handler, which reads this field on each click. Replacing
        // the listener takes effect at once, and setting null makes those clicks do nothing.
        itemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
