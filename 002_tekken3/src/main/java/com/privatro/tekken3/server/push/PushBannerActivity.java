/*
 * Shows a banner screen built from intent extras: an optional image loaded by Picasso, a title, a
 * description as plain text or HTML with clickable links, and a go button with optional text and
 * color. Tapping go dispatches on the "type" extra to open a store, a browser or a messaging app,
 * or to start a DownloadManager download, and then finishes. Close only finishes. Back is ignored,
 * and the activity finishes itself whenever it is paused, so it does not outlive leaving the
 * foreground.
 */
package com.privatro.tekken3.server.push;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatro.tekken3.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import me.cheshmak.android.sdk.core.Cheshmak;

public class PushBannerActivity extends Activity implements View.OnClickListener {

    TextView titleView;
    TextView descriptionView;
    ImageView bannerView;
    Button closeButton;
    Button goButton;
    Typeface titleFont;
    Typeface mediumFont;


    private DownloadManager downloadManager;
    private Long downloadId;

    /**
     * These are the accepted values of the "type" extra; they are compile-time constants so the
     * switch in onClick can use them as cases.
     */
    private final String bazaarType = "bazzar";
    private final String downloadType = "download";
    private final String telegramType = "telegram";
    private final String browserType = "browser";
    private final String myketType = "myket";


    /**
     * Filled from the "uri2" extra, while telegramUri comes from the "uri" extra.
     */
    private String uri;
    private String bannerUrl;
    private String title;
    private String alert;
    private String type;
    private String isHtml;
    private String buttonColor;
    private String telegramUri;
    private String appName;
    private String buttonText;
    private String eventName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_banner_activty);
        titleFont = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile_Medium.ttf");
        bindViews();
        // A bad extra, such as an unparseable color, throws partway through, leaving the screen
        // partly filled instead of crashing onCreate.
        try {
            readIntentExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a fixed title when appName is missing, and the same name becomes the saved file name
     * through downloadFileName. Exceptions thrown here are caught in onClick.
     */
    private void startDownload() {

        if (appName == null)
            appName = "دانلود";

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setTitle(appName); // Set the title of this download, to be displayed in notifications (if enabled).
        request.setDescription("");
        // The download may use either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.allowScanningByMediaScanner();
        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(appName));

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Keeps only the last path component, so "a/b.apk" saves as "b.apk" and "../x" as "x" in
     * Downloads. Empty, "." and ".." results get the fixed fallback name.
     */
    private static String downloadFileName(String name) {
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals(".."))
            return "دانلود";
        return fileName;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        bannerUrl = intent.getStringExtra("banner");
        title = intent.getStringExtra("title");
        alert = intent.getStringExtra("alert");
        type = intent.getStringExtra("type");
        isHtml = intent.getStringExtra("isHtml");
        buttonColor = intent.getStringExtra("txtColorBtn");
        uri = intent.getStringExtra("uri2");
        telegramUri = intent.getStringExtra("uri");
        appName = intent.getStringExtra("appName");
        buttonText = intent.getStringExtra("txtBtn");
        eventName = intent.getStringExtra("event");

        // The image loads asynchronously and is scaled to fit the view.
        if (bannerUrl != null)
            Picasso.with(this).load(bannerUrl).fit().into(bannerView);

        // Any non-null isHtml value, even "false", selects HTML rendering.
        if (isHtml != null) {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setText(toHtml(alert));
        } else {
            descriptionView.setText(alert);
        }

        titleView.setText(title);
        if (buttonText != null)
            goButton.setText(buttonText);

        // parseColor throws on an unrecognised value such as "red1". That exception is caught in
        // onCreate after the title and description are already set.
        if (buttonColor != null) {
            goButton.setBackgroundColor(Color.parseColor(buttonColor));
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.titlePush);
        descriptionView = (TextView) findViewById(R.id.DescriptionPush);
        bannerView = (ImageView) findViewById(R.id.imgBanner);
        closeButton = (Button) findViewById(R.id.btnClose);
        goButton = (Button) findViewById(R.id.btnGo);
    }

    /**
     * On API 24 and later, FROM_HTML_MODE_LEGACY gives the same result as the older one-argument
     * call.
     */
    private Spanned toHtml(String sHtml) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? Html.fromHtml(sHtml, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(sHtml);
    }


    /**
     * Back is swallowed, so only the buttons dismiss the banner.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // The event is tracked for a click on either button, before the action runs.
        if (eventName != null)
            Cheshmak.trackEvent(eventName);
        switch (v.getId()) {
            case R.id.btnClose:
                closeApp();
                break;
            case R.id.btnGo:
                // A type matching no case does nothing here and only closes the banner.
                switch (type) {
                    case bazaarType:
                        PushNotificationBuilder.openBazaarApp(this, uri);
                        break;
                    case downloadType:
                        try {
                            startDownload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case browserType:
                        PushNotificationBuilder.openBrowser(this, uri);
                        break;
                    case telegramType:
                        PushNotificationBuilder.openTelegram(this, uri, telegramUri);
                        break;
                    case myketType:
                        PushNotificationBuilder.openMyketApp(this, uri);
                        break;
                }
                closeApp();
                break;

        }
    }

    /**
     * Finishes whenever another activity comes to the front, including the one just launched by
     * go, so the banner is never resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeApp();
    }

    /**
     * Any exception from finish is swallowed.
     */
    private void closeApp() {
        try {
            finish();
        } catch (Exception ignored) {

        }
    }

}
