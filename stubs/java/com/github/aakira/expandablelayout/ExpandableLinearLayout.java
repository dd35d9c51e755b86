// Stand-in for the expandable layout library (com.github.aakira.expandablelayout), which no registry
// serves: a LinearLayout that shows its content when expanded and hides it when
// collapsed (it is itself the content, so it is gone while collapsed), without animation.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private boolean expanded;
    private boolean inRecyclerView;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListener listener = new ExpandableLayoutListenerAdapter() {
    };

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setExpanded(false);
    }

    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    public void toggle() {
        if (expanded) {
            listener.onPreClose();
            setExpanded(false);
            listener.onClosed();
        } else {
            listener.onPreOpen();
            setExpanded(true);
            listener.onOpened();
        }
    }
}
