/*
 * Shows a full-screen, title-less activity that promotes an app. It reads uri, title, alert and
 * app name from intent extras, loads banner and icon images from files previously saved by
 * ImageDownloadTask, sizes views relative to the screen, and opens the uri in a specific store
 * package when either download control is tapped. All setup in onCreate runs in one try block, so
 * a failure at any step skips the later steps without crashing.
 */
package com.privatro.tekken3.server.push;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privatro.tekken3.R;
import com.privatro.tekken3.server.ImageDownloadTask;

import java.io.File;

public class PushFullScreen extends AppCompatActivity implements View.OnClickListener {

    ImageView downloadImage;
    ImageView bannerImage;
    TextView appNameView;
    TextView titleView;
    TextView descriptionView;
    FloatingActionButton appIconButton;
    FloatingActionButton downloadButton;
    private String uri;
    private String appName;
    private String alert;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.push_full_screen);
        try {
            bindViews();
            // Must run before loadImages, which sets the texts from the fields this fills.
            readIntentExtras();
            loadImages();
            setupCloseButton();
            layoutViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        appIconButton = (FloatingActionButton) findViewById(R.id.fab_app_icon);
        downloadButton = (FloatingActionButton) findViewById(R.id.fabDownload);
        downloadImage = (ImageView) findViewById(R.id.img_download);
        bannerImage = (ImageView) findViewById(R.id.img_banner);
        appNameView = (TextView) findViewById(R.id.textAppName);
        titleView = (TextView) findViewById(R.id.txtTitle);
        descriptionView = (TextView) findViewById(R.id.description);
    }

    private void loadImages() {
        String bannerPath = ImageDownloadTask.folderPath()
                + ImageDownloadTask.imageFiles[1];
        String appIconPath = ImageDownloadTask.folderPath()
                + ImageDownloadTask.imageFiles[0];
        File bannerFile = new File(bannerPath);
        File appIconFile = new File(appIconPath);

        // Both caches are skipped so a file rewritten at the same path shows its new content
        // instead of a cached copy.
        Glide.with(this)
                .load(bannerFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(bannerImage);

        Glide.with(this)
                .load(appIconFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(appIconButton);

        appNameView.setText(appName);
        titleView.setText(title);
        descriptionView.setText(alert);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        uri = intent.getStringExtra("uri");
        title = intent.getStringExtra("title");
        alert = intent.getStringExtra("alert");
        // This key is lowercase "appname", unlike the "appName" key read by PushBannerActivity.
        appName = intent.getStringExtra("appname");
    }

    private void setupCloseButton() {
        ImageView close = (ImageView) findViewById(R.id.imageClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back is ignored; only the close image finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    // Sizes the banner, header, download button and app icon relative to the screen
    private void layoutViews() {
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // On a 1920x1080 portrait screen this gives a 480 px banner, a 320 px header, a 213x639
        // download image, a 180 px text margin and a 360x360 icon.
        layoutParams.height = height / 4;


        RelativeLayout group1 = (RelativeLayout) findViewById(R.id.linearLayout);
        // The casts assume the parent layout types; a mismatch throws ClassCastException, which
        // onCreate catches.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) group1.getLayoutParams();
        lp.height = (height / 6);

        ViewGroup.LayoutParams layoutPara = downloadImage.getLayoutParams();
        layoutPara.height = height / 9;
        // Keeps the download image at a 3:1 width-to-height ratio.
        layoutPara.width = layoutPara.height * 3;

        LinearLayout textGroup = (LinearLayout) findViewById(R.id.textGroup);
        RelativeLayout.LayoutParams group = (RelativeLayout.LayoutParams) textGroup.getLayoutParams();
        int margin = width / 6;


        group.topMargin = margin;

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile.ttf");
        applyFont(textGroup, regularFont);

        CoordinatorLayout.LayoutParams paraFab = (CoordinatorLayout.LayoutParams) appIconButton.getLayoutParams();
        paraFab.width = (width / 3);
        paraFab.height = (width / 3);
    }

    /**
     * Walks the tree depth-first. TextView subclasses such as Button also get the font, and views
     * that are TextViews are not descended into.
     */
    private void applyFont(ViewGroup root, Typeface font) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof ViewGroup)
                applyFont((ViewGroup) child, font);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_download:
                openInBazaar();
                break;
            case R.id.fabDownload:
                openInBazaar();
                break;
        }
    }

    /**
     * setPackage limits resolution to one store app. If that app is not installed, startActivity
     * throws, the exception is caught and a short toast is shown instead.
     */
    private void openInBazaar() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setData(Uri.parse(uri));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(PushFullScreen.this,
                    " \u0627\u0628\u062a\u062f\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
