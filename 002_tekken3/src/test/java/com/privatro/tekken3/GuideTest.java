package com.privatro.tekken3;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.privatro.tekken3.expandableView.ExpandableAdapter;
import com.privatro.tekken3.expandableView.RecyclerViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() {
        TestSupport.resetConfig();
    }

    @Test
    public void guideRowsOpenAndCloseEachOnItsOwn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGuide).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RecyclerViewActivity.class.getName(), started.getComponent().getClassName());

        RecyclerViewActivity guide = Robolectric.buildActivity(RecyclerViewActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) guide.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        ExpandableAdapter.ItemViewHolder first = (ExpandableAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        ExpandableAdapter.ItemViewHolder second = (ExpandableAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1);
        // rows stand apart by the theme's list divider
        int divider = guide.obtainStyledAttributes(new int[]{android.R.attr.listDivider}).getDrawable(0).getIntrinsicHeight();
        assertTrue(divider > 0);
        assertEquals(first.itemView.getBottom() + divider, second.itemView.getTop());

        first.titleText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(first.expandableLayout.isExpanded() && first.expandableLayout.isShown());
        assertEquals(180f, first.arrowLayout.getRotation(), 0.01f);
        assertFalse(second.expandableLayout.isExpanded() || second.expandableLayout.isShown());
        assertEquals(0f, second.arrowLayout.getRotation(), 0.01f);

        // rows bound again keep their own state
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        first = (ExpandableAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        second = (ExpandableAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1);
        assertTrue(first.expandableLayout.isExpanded());
        assertEquals(180f, first.arrowLayout.getRotation(), 0.01f);
        assertFalse(second.expandableLayout.isExpanded());

        first.arrowLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(first.expandableLayout.isExpanded() || first.expandableLayout.isShown());
        assertEquals(0f, first.arrowLayout.getRotation(), 0.01f);
    }
}
