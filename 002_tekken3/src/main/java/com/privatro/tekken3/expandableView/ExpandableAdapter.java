/*
 * Shows a list of guide rows, each with a title bar in the item's colors and a collapsible panel
 * whose pictures and text are chosen by the row's position. RecyclerView first calls
 * onCreateViewHolder, which hands off to inflateRow to inflate the row and capture the parent's
 * Context, and then onBindViewHolder, which hands off to bindRow. The open or closed state of each
 * position lives in expandedStates. The panel's listener writes that state before each open or
 * close, and bindRow reads it back to restore the panel and the arrow's rotation. One font loaded
 * in the constructor is shared by all rows.
 */
package com.privatro.tekken3.expandableView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privatro.tekken3.R;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.Utils;

import java.util.List;

/**
 * Each row's views are found once in ItemViewHolder, and every bind fills them in from the item at
 * that position and from fixed content for that position.
 */
public class ExpandableAdapter extends RecyclerView.Adapter<ExpandableAdapter.ItemViewHolder> {

    /**
     * Indexed by adapter position in bindRow, and its size is the row count. The constructor
     * prefills expandedStates from its size, so rows added later have no entry, and
     * SparseBooleanArray.get then reports false (collapsed).
     */
    private final List<GuideItem> items;
    /**
     * Created once from the app's assets and applied to the title and to every guide text, so rows
     * do not each load the font file.
     */
    private final Typeface typeface;
    /**
     * Key is the adapter position and true means the panel is open; it is updated from the
     * listener callbacks installed in bindRow.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * Null until inflateRow runs, because the constructor does not store its Context argument.
     */
    private Context context;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    /**
     * The Context argument is used only to reach the assets for the font; the field used for
     * colors and Glide is taken later from the parent view.
     */
    public ExpandableAdapter(Context context, List<GuideItem> items) {
        this.items = items;

        // Marks every index collapsed; the keys go up from 0, which suits
        // SparseBooleanArray.append.
        for (int i = 0; i < items.size(); i++) {
            expandedStates.append(i, false);
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");

    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    public ItemViewHolder inflateRow(ViewGroup parent, int viewType) {
        // Kept from the parent because bindRow needs it for colors and images. RecyclerView
        // creates a holder before binding it, so this is set before first use.
        context = parent.getContext();
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_view_list_row, parent, false));
    }

    /**
     * Fills one row and wires its toggle. It needs the context field, so it relies on inflateRow
     * having run for some row first.
     */
    public void bindRow(final ItemViewHolder holder, final int position) {
        GuideItem item = items.get(position);

        // each row shows its own set of views, so rows are not recycled
        holder.setIsRecyclable(false);

        holder.titleText.setText(item.title);
        holder.titleText.setTypeface(typeface);
        // primaryColor and secondaryColor are color resource ids resolved through ContextCompat,
        // not color values.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, item.primaryColor));
        holder.expandableLayout.setInRecyclerView(true);
        holder.expandableLayout.setBackgroundColor(ContextCompat.getColor(context, item.secondaryColor));
        holder.expandableLayout.setInterpolator(Utils.createInterpolator(0));
        // Restores the saved state so a re-bound row reopens as it was left; a position never
        // opened reads false.
        holder.expandableLayout.setExpanded(expandedStates.get(position));
        // Both callbacks run before the panel moves, so the arrow animation and the saved state
        // change together with each toggle. The position is captured as final, so state is stored
        // under the position the row was bound for.
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotationAnimator(holder.arrowLayout, 0f, 180f).start();
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                createRotationAnimator(holder.arrowLayout, 180f, 0f).start();
                expandedStates.put(position, false);
            }
        });
        // Set without animation so that a rebind matches the end values of the animators. For
        // example, if row 2 was opened, its state is true, and rebinding gives 180 degrees at
        // once, the same value the 0→180 open animation finishes on.
        holder.arrowLayout.setRotation(expandedStates.get(position) ? 180f : 0f);
        // The arrow and the title both call the same toggle, so either one opens or closes the
        // panel.
        holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLayout(holder.expandableLayout);
            }
        });
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLayout(holder.expandableLayout);
            }
        });


        // Positions 0 to 6 each get their own set of pictures and texts. Any other position gets
        // only the title, the colors and the toggle, with nothing made visible in the panel.
        if (position == 0) {

            //change screen layout

            showViews(holder.firstImage, holder.firstText);
            // Within each branch, every text view that is used gets the shared font before its
            // text is set.
            holder.firstText.setTypeface(typeface);
            holder.firstText.setText("لطفا در قسمت تنظیمات رزولوشن داخلی را مانند شکل زیر تغییر دهید.");
            // Glide receives the drawable resource id boxed as an Integer and loads it into the
            // ImageView, tied to the stored context.
            Glide.with(context).load(Integer.valueOf(R.drawable.tan01)).into(holder.firstImage);

        } else if (position == 1) {

            // connect a gamepad

            showViews(holder.firstImage, holder.secondImage,
                    holder.thirdImage, holder.fourthImage,
                    holder.fifthImage, holder.sixthImage,
                    holder.firstText, holder.secondText,
                    holder.thirdText, holder.fourthText,
                    holder.sixthText, holder.fifthText);


            // This branch is the only one that uses all six text and image pairs, so its showViews
            // call lists every one of them.
            holder.firstText.setTypeface(typeface);
            holder.firstText.setText("ابتدا دسته بازی را توسط کابل OTG به گوشی خود وصل کنید");
            holder.secondText.setTypeface(typeface);
            holder.secondText.setText("سپس در صفحه اصلی تنظیمات روی «بازیکن 1» کلیک کنید.");
            holder.thirdText.setTypeface(typeface);
            holder.thirdText.setText("سپس «انتخاب گیم پد» را بزنید.");
            holder.fourthText.setTypeface(typeface);
            holder.fourthText.setText("در صفحه آمده لیست دسته ها نشان داده شده است. معمولا اسم دسته طولانی می باشد و شما باید آن را انتخاب نمایید");

            // The image resources are not assigned in name order here: firstImage shows daste06,
            // and the next images show daste01 to daste03.
            Glide.with(context).load(Integer.valueOf(R.drawable.daste06)).into(holder.firstImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.daste01)).into(holder.secondImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.daste02)).into(holder.thirdImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.daste03)).into(holder.fourthImage);

            holder.fifthText.setTypeface(typeface);
            holder.fifthText.setText("در همین صفحه میتوانید دکمه های دسته را ویرایش کنید. ابتدا «نقشه کلید های بازیکن» را بزنید.");
            holder.sixthText.setTypeface(typeface);
            holder.sixthText.setText("سپس روی دکمه مورد نظر کلیک کرده بعد روی دسته بازی کلید مورد نظر را فشار دهید");

            Glide.with(context).load(Integer.valueOf(R.drawable.daste04)).into(holder.fifthImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.daste05)).into(holder.sixthImage);

        } else if (position == 2) {

            // edit touch screen gamepad buttons

            showViews(holder.firstImage, holder.secondImage, holder.thirdImage,
                    holder.firstText, holder.secondText, holder.thirdText);
            // Three text and image pairs are used, matching the showViews call just above.
            holder.firstText.setTypeface(typeface);
            holder.firstText.setText("در صفحه اصلی تنظیمات مطابق شکل روی «گیم پد صفحه لمسی» کلیک کنید");
            holder.secondText.setTypeface(typeface);
            holder.secondText.setText("سپس در صفحه آمده روی ویرایش دکمه های بازی کلید کنید");
            holder.thirdText.setTypeface(typeface);
            holder.thirdText.setText("در این صفحه میتوانید با کلیک روی هر آیتم، آن را جابجا و یا با استفاده از دکمه + یا - اندازه انها را تغییر دهید");

            Glide.with(context).load(Integer.valueOf(R.drawable.daste07)).into(holder.firstImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.daste08)).into(holder.secondImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.daste09)).into(holder.thirdImage);

        } else if (position == 3) {

            // save game setting

            showViews(holder.firstImage, holder.secondImage,
                    holder.firstText, holder.secondText);

            holder.firstText.setTypeface(typeface);
            holder.firstText.setText("زمانیکه بازی را اجرا کردید بروی دکمه منو(در گوشی هایی که منو ندارند دکمه برگشت) گوشیتان کلیک نمایید تا منوی تنظیمات بازی مانند شکل پایین ظاهر شود، سپس بروی گزینه ی ذخیره کلیک کرده تا دیالوگ ذخیره بازی ظاهر شود  ");
            holder.secondText.setTypeface(typeface);
            // The two string parts are joined with a newline, so one TextView shows two lines.
            holder.secondText.setText(" سپس در یکی از شماره های حافظه  بازی را ذخیره کنید\n" +
                    "شما بعد از این میتوانید با زدن دکمه بارگذاری در قسمت قبل بازی را از همان جایی که ذخیره کرده بودید ادامه دهید.");

            Glide.with(context).load(Integer.valueOf(R.drawable.guide11)).into(holder.firstImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.guide12)).into(holder.secondImage);

        } else if (position == 4) {

            // cheat codes

            showViews(holder.firstImage, holder.secondImage,
                    holder.firstText, holder.secondText);

            // Same two-pair pattern as the branch before it, with different strings and drawables.
            holder.firstText.setTypeface(typeface);
            holder.firstText.setText("زمانیکه بازی را اجرا کردید بروی دکمه منو گوشیتان کلیک نمایید تا منوی تنظیمات بازی مانند شکل پایین ظاهر شود ، سپس بروی گزینه ی کدتقلب کلیک نمایید تا دیالوگ کد تقلب ظاهر شود ");
            holder.secondText.setTypeface(typeface);
            holder.secondText.setText(" با انتخاب گزینه ی فعال سازی همه می توانید تمام کد تقلب های موجود را فعال کنید .");

            Glide.with(context).load(Integer.valueOf(R.drawable.guide10)).into(holder.firstImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.guide13)).into(holder.secondImage);

        } else if (position == 5) {

            // two player game between two phones over wifi

            showViews(holder.firstImage, holder.secondImage,
                    holder.thirdImage, holder.fourthImage,
                    holder.fifthImage,
                    holder.firstText, holder.secondText,
                    holder.thirdText, holder.fourthText,
                    holder.fifthText);

            // Five pairs are used here, and sixthText and sixthImage are left as they are.
            holder.firstText.setTypeface(typeface);
            holder.firstText.setText("ابتدا دو گوشی را به یک مودم وای فای متصل کنید سپس در صفحه باز شده بروی اجرای بازی دو نفره کلیک نمایید.");

            holder.secondText.setTypeface(typeface);
            holder.secondText.setText(" در دیالوگ ظاهر شده ، نفر اول ،گزینه ی بازیکن «اول (سرور)» را انتخاب کند ، و نفر دوم گزینه «بازیکن دوم» راانتخاب نماید.");

            holder.thirdText.setTypeface(typeface);
            holder.thirdText.setText("سپس در صفحه ای که باز می شود بازی مورد نظر را انتخاب کنید");
            holder.fourthText.setTypeface(typeface);
            holder.fourthText.setText("در دیالوگ ظاهر شده ، کد IP را برای بازیکن دوم بخوانید");
            holder.fifthText.setTypeface(typeface);
            holder.fifthText.setText("بازیکن دوم کد ip را مانند شکل زیر وارد کند و گزینه ی تایید را فشار دهد تا هر دو بازیکن وارد بازی شوند");

            Glide.with(context).load(Integer.valueOf(R.drawable.d01)).into(holder.firstImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.d02)).into(holder.secondImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.d03)).into(holder.thirdImage);

            Glide.with(context).load(Integer.valueOf(R.drawable.d04)).into(holder.fourthImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.d05)).into(holder.fifthImage);

        } else if (position == 6) {

            // select the second disc of a game

            holder.firstText.setTypeface(typeface);
            // In this branch the fonts and texts are set before showViews. The order has no
            // effect, because showViews changes only visibility.
            holder.secondText.setTypeface(typeface);
            holder.thirdText.setTypeface(typeface);
            holder.firstText.setText("زمانیکه بازی را اجرا کردید بروی دکمه منو(در گوشی هایی که منو ندارند دکمه برگشت) گوشیتان کلیک نمایید تا منوی تنظیمات بازی مانند شکل پایین ظاهر شود، سپس بروی گزینه ی تنظیمات بیشتر کلیک کنید.");
            holder.secondText.setText("سپس روی انتخاب بازی کلیک کنید ");
            holder.thirdText.setText("سپس باید اسم بازی مورد نظر را چیدا کرده و دیسک دوم آن را انتخاب کنید. برای مثال در عکس زیر دیسک دوم بازی درایور 2 انتخاب شده است.");

            showViews(holder.firstImage, holder.secondImage, holder.thirdImage, holder.firstText, holder.secondText, holder.thirdText);
            Glide.with(context).load(Integer.valueOf(R.drawable.disk01)).into(holder.firstImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.disk02)).into(holder.secondImage);
            Glide.with(context).load(Integer.valueOf(R.drawable.disk03)).into(holder.thirdImage);
        }

    }

    /**
     * Only ever sets VISIBLE. It takes any number of views, so each branch lists exactly the ones
     * it fills.
     */
    private void showViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a closed panel or closes an open one. The listener set in bindRow reacts to the change
     * and updates the arrow and expandedStates.
     */
    private void toggleLayout(ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    /**
     * Follows the size of items. Each position below it has a matching entry in expandedStates
     * only if it existed when the adapter was constructed.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * All lookups happen once, when the holder is created, so bindRow only reuses these
     * references. Each cast fails if the layout resource declares a different view type for that
     * id.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, firstText, secondText, thirdText,
                fourthText, fifthText, sixthText;
        public ImageView firstImage, secondImage, thirdImage, fourthImage,
                fifthImage, sixthImage;

        public ExpandableLinearLayout expandableLayout;
        public RelativeLayout arrowLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textView);
            firstText = (TextView) itemView.findViewById(R.id.text1);
            secondText = (TextView) itemView.findViewById(R.id.text2);
            thirdText = (TextView) itemView.findViewById(R.id.text3);
            fourthText = (TextView) itemView.findViewById(R.id.text4);
            fifthText = (TextView) itemView.findViewById(R.id.text5);
            sixthText = (TextView) itemView.findViewById(R.id.text6);
            firstImage = (ImageView) itemView.findViewById(R.id.image1);
            secondImage = (ImageView) itemView.findViewById(R.id.image2);
            thirdImage = (ImageView) itemView.findViewById(R.id.image3);
            fourthImage = (ImageView) itemView.findViewById(R.id.image4);
            fifthImage = (ImageView) itemView.findViewById(R.id.image5);
            sixthImage = (ImageView) itemView.findViewById(R.id.image6);
            // The clickable arrow container, found under the id button. Its own rotation is what
            // turns the arrow, not a child image's.
            arrowLayout = (RelativeLayout) itemView.findViewById(R.id.button);

            expandableLayout = (ExpandableLinearLayout) itemView.findViewById(R.id.expandableLayout);
        }
    }

    /**
     * Builds an animator on the view's rotation property from one angle to another over 300 ms. It
     * is returned unstarted, and bindRow's listener starts it with 0→180 on open and 180→0 on
     * close.
     */
    public ObjectAnimator createRotationAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

}
