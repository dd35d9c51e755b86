// Stand-in for the RecyclerView divider library (com.yqritc.recyclerviewflexibledivider), which no
// registry serves: draws a divider for each row whose adapter position the provider does not hide.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    private final VisibilityProvider visibilityProvider;

    protected FlexibleDividerDecoration(VisibilityProvider visibilityProvider) {
        this.visibilityProvider = visibilityProvider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION
                && (visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent))
                drawDivider(c, parent, child);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent))
            setDividerOffset(outRect);
        else
            outRect.setEmpty();
    }

    protected abstract void drawDivider(Canvas c, RecyclerView parent, View child);

    protected abstract void setDividerOffset(Rect outRect);
}
