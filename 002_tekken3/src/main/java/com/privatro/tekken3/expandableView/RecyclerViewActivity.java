package com.privatro.tekken3.expandableView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privatro.tekken3.R;
import com.privatro.tekken3.helpers.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide screen: seven expandable rows, whose contents ExpandableAdapter picks by position.
 */
public class RecyclerViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        // The order must match positions 0 to 6 of ExpandableAdapter.
        List<GuideItem> items = new ArrayList<>();
        items.add(new GuideItem("تغییر رزولوشن صفحه", R.color.colorPrimary, R.color.colorAccent));
        items.add(new GuideItem("اتصال دسته بازی", R.color.green_500, R.color.light_green_700));
        items.add(new GuideItem("ویرایش دکمه های گیم پد صفحه لمسی", R.color.grey_600, R.color.download));
        items.add(new GuideItem("ذخیره بازی", R.color.colorPrimary, R.color.colorAccent));
        items.add(new GuideItem("کد تقلب", R.color.green_500, R.color.light_green_700));
        items.add(new GuideItem("بازی دو نفره با دو گوشی از طریق وای فای", R.color.grey_600, R.color.download));
        items.add(new GuideItem("انتخاب دیسک دوم بازی", R.color.colorPrimary, R.color.colorAccent));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ExpandableAdapter(this, items));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }
}
