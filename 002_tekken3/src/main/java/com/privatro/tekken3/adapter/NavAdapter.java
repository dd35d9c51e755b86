/*
 * Supplies a fixed six-row navigation list to a RecyclerView, using icons and titles as parallel
 * arrays indexed by adapter position. A custom typeface is loaded once from assets in the
 * constructor and applied when each holder is created, so binding only swaps text and image. The
 * adapter also acts as the divider decoration's visibility provider, deciding for each position
 * whether its divider is hidden.
 */
package com.privatro.tekken3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatro.tekken3.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

public class NavAdapter extends RecyclerView.Adapter<NavAdapter.NavViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

    /**
     * Entry i here pairs with titles[i]. The row count comes from this array, so titles must have
     * at least as many entries, or binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] icons = {
            R.drawable.ic_telegram_24_black,
            R.drawable.ic_star_black_24dp,
            R.drawable.ic_group_black_24dp,
            R.drawable.ic_person_add_black_24dp,
            R.drawable.ic_refresh_black_24dp,
            R.drawable.ic_power_settings_new_black_24dp
    };

    private String[] titles = {
            "\u0648\u0631\u0648\u062f \u0628\u0647 \u06a9\u0627\u0646\u0627\u0644 \u062a\u0644\u06af\u0631\u0627\u0645",
            "\u0646\u0638\u0631 \u062f\u0627\u062f\u0646",
            "\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627",
            "\u0645\u0639\u0631\u0641\u06cc \u0628\u0647 \u062f\u0648\u0633\u062a\u0627\u0646",
            "\u0628\u0627\u0632\u0646\u0648\u06cc\u0633\u06cc \u062f\u0648\u0628\u0627\u0631\u0647 \u0641\u0627\u06cc\u0644 \u0647\u0627",
            "\u062e\u0631\u0648\u062c"
    };

    private Typeface typeface;

    private Context context;

    // Constructor which is passed the Context for our activity, and generate a Typeface from our font file
    public NavAdapter(Context context) {
        this.typeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");
        this.context = context;
    }

    @Override
    public NavViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.nav_custom_list_item, parent, false);


        NavViewHolder vh = new NavViewHolder(itemView);

        // Set once per holder because a recycled holder keeps its TextView, so onBindViewHolder
        // never has to repeat it.
        vh.label.setTypeface(this.typeface);
        return vh;
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        holder.label.setText(titles[position]);
        holder.icon.setImageResource(icons[position]);

    }

    @Override
    public int getItemCount() {
        // Six rows, one per icon.
        return icons.length;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Only position 2 (the third row) returns false. Every other position returns true.
        if(position == 2){
            return false;
        }
        return true;


    }

    /**
     * Caches the label and icon views found in the inflated row layout, so binding avoids repeated
     * findViewById lookups.
     */
    static class NavViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;
        public NavViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.textView_nav);
            icon = (ImageView) v.findViewById(R.id.imageView_nav);
        }
    }

}
