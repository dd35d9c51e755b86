/*
 * Activity that plays a promotional video and offers a download for it, all driven by intent
 * extras. onCreate runs in a fixed order: fonts first, then readIntentExtras, which fills the
 * fields and applies the fonts to the title and alert views, then setupVideo, then the two
 * buttons. The download button and the exit dialog's positive button route by the "status" extra.
 * A value containing "bazzar" opens a store page for the "uri2" value. A value containing "direct"
 * enqueues a DownloadManager download of that URI into public Downloads, or shows a notice if the
 * downloads provider is disabled, and any other value shows the notice. Back opens the exit dialog
 * instead of closing. The feedback button offers a messenger link or an email intent.
 */
package com.privatro.tekken3.server.push;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.R;

import java.io.File;

public class VideoShow extends Activity {

    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Created by showLoadingDialog inside setupVideo. Only the video's prepared or error listener
     * dismisses it, because the dialog cannot be cancelled.
     */
    private MaterialDialog loadingDialog;

    /**
     * Filled from the "title2", "alert2" and "uri2" extras. downloadUri is a fetch URL on the
     * direct path and a package id on the store path.
     */
    private String titleText = null, alertText = null, downloadUri = null;
    private DownloadManager downloadManager;
    /**
     * Filled from the "status", "film" and "appname" extras. appName is both the download title
     * and the source of the saved file name.
     */
    private String status, videoPath,appName;

    private Button feedbackButton, downloadButton;
    /**
     * Holds the id that DownloadManager.enqueue returns for the latest download this activity
     * started.
     */
    private Long downloadId;
    /**
     * Both fonts stay null until onCreate loads them, so any code that applies them must run after
     * that.
     */
    Typeface regularFont;
    Typeface mediumFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        // Loaded before readIntentExtras because that method sets regularFont on the title and
        // alert views.
        regularFont = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile.ttf");

        mediumFont = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile_Medium.ttf");
        readIntentExtras();
        setupVideo();
        initDownloadButton();
        initFeedbackButton();
    }


    private void initDownloadButton() {
        downloadButton = (Button) findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Matching is by substring, and "bazzar" is tested first. For example, status
                // "direct_bazzar" opens the store and never reaches the download manager.
                if (status.contains("bazzar")) {
                    openBazaar(VideoShow.this);
                } else if (status.contains("direct")) {
                    // With status "direct" and the download manager disabled, the notice asks
                    // to enable it.
                    if (isDownloadManagerEnabled()) {
                        startDownload();
                    } else {
                        showDownloadNotice(3);
                    }
                } else {
                    showDownloadNotice(3);
                }
            }
        });
    }

    /**
     * The positive button repeats the download button's routing. The negative button is the only
     * path in this class that calls finish().
     */
    private void showExitDialog() {
        // Both branches build the same dialog. Below API 18, the title and content gravity are
        // also set explicitly to END.
        if (isOldSdk()) {

            new MaterialDialog.Builder(this)
                    .titleColorRes(R.color.light_green_700)
                    .typeface(mediumFont, regularFont)
                    .content("خروج")
                    .titleGravity(GravityEnum.END)
                    .contentGravity(GravityEnum.END)
                    .contentColorRes(R.color.Black87P)
                    .positiveText("دانلود")
                    .negativeText("خروج")
                    .positiveColorRes(R.color.light_green_700)
                    .neutralColorRes(R.color.light_green_700)
                    .negativeColorRes(R.color.light_green_700)
                    .positiveColorRes(R.color.light_green_700)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            if (status.contains("bazzar")) {
                                openBazaar(VideoShow.this);
                            } else if (status.contains("direct")) {
                                if (isDownloadManagerEnabled()) {
                                    startDownload();
                                } else {
                                    showDownloadNotice(3);
                                }
                            } else {
                                showDownloadNotice(3);
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            finish();
                        }
                    })
                    .build()
                    .show();

        } else {

            new MaterialDialog.Builder(this)
                    .titleColorRes(R.color.light_green_700)
                    .typeface(mediumFont, regularFont)
                    .content("خروج")
                    .contentColorRes(R.color.Black87P)
                    .positiveText("دانلود")
                    .negativeText("خروج")
                    .positiveColorRes(R.color.light_green_700)
                    .neutralColorRes(R.color.light_green_700)
                    .negativeColorRes(R.color.light_green_700)
                    .positiveColorRes(R.color.light_green_700)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            if (status.contains("bazzar")) {
                                openBazaar(VideoShow.this);
                            } else if (status.contains("direct")) {
                                if (isDownloadManagerEnabled()) {
                                    startDownload();
                                } else {
                                    showDownloadNotice(3);
                                }
                            } else {
                                showDownloadNotice(3);
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            finish();
                        }
                    })
                    .build()
                    .show();

        }
    }

    /**
     * Shows the loading dialog, points the VideoView at videoPath with a media controller, and
     * starts playback. Exceptions from setting the path are logged, and the rest of the setup
     * still runs.
     */
    private void setupVideo() {
        videoView = (VideoView) findViewById(R.id.videoview);

        // The controller is created only once per activity instance and is then reused.
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }
        try {
            // The dialog is created before playback starts, so loadingDialog is already set when
            // either listener runs.
            showLoadingDialog();
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(mediaController);
            videoView.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();
        videoView.setKeepScreenOn(true);
        mediaController.setAnchorView(videoView);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Dismiss the loading dialog once the video is ready
            public void onPrepared(MediaPlayer mp) {
                loadingDialog.dismiss();
            }
        });
        // A video that cannot be played is never prepared, so an error dismisses the dialog too;
        // returning false leaves VideoView's own error notice.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Builds a request for downloadUri. The download may use Wi-Fi or mobile data, shows a
     * notification that remains after completion, and is saved under the public Downloads
     * directory.
     */
    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadUri));
        request.setTitle(appName);
        request.setDescription("");
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Only the last path segment of appName becomes the file name. For example,
        // "games/Fighter.apk" is saved as "Fighter.apk".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNameOf(appName));
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }


    /**
     * A null name returns null. Otherwise any directory part is dropped, so "a/b/c.apk" gives
     * "c.apk".
     */
    private static String fileNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }

    private void openBazaar(Context context) {
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.setData(Uri.parse("bazaar://details?id=" + downloadUri));
            goToMarket.setPackage("com.farsitel.bazaar");
            context.startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(context,
                    " \u0627\u0628\u062a\u062f\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only notice id 3 has a message. For any other id the builder is made but never shown, so
     * nothing appears.
     */
    private void showDownloadNotice(int noticeid) {

        AlertDialog.Builder d = new AlertDialog.Builder(this);
        // The single button only dismisses the dialog, and the user stays on the video.
        d.setPositiveButton("بازگشت", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        switch (noticeid) {
            case 3:
                d.setMessage("برای دانلود برنامه یا بازی، ابتدا برنامه ی دانلود منیجر گوشیتان را فعال نمایید");
                d.show();
                break;
        }

    }

    /**
     * Reads the enabled setting of the system downloads provider package. Any of the three
     * disabled states returns false, and the default or enabled state returns true.
     */
    private boolean isDownloadManagerEnabled() {
        int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == state ||
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER == state ||
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED == state) {
            return false;
        }
        return true;
    }

    /**
     * Requires that the launching intent carries extras, because getExtras() is dereferenced
     * directly. A missing key yields null for that field. The method must run after setContentView
     * and after the fonts are loaded, since it looks up and styles the two text views.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        titleText = i.getExtras().getString("title2");
        alertText = i.getExtras().getString("alert2");
        downloadUri = i.getExtras().getString("uri2");
        status = i.getExtras().getString("status");
        videoPath = i.getExtras().getString("film");
        appName = i.getExtras().getString("appname");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleText);
        title.setTypeface(regularFont);
        TextView alert = (TextView) findViewById(R.id.alert);
        alert.setText(alertText);
        alert.setTypeface(regularFont);
    }

    /**
     * The click opens the feedback dialog. Its neutral button has no callback, so that button only
     * closes the dialog.
     */
    private void initFeedbackButton() {
        feedbackButton = (Button) findViewById(R.id.feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    /**
     * Replaces the default finish on back. Leaving now requires the exit dialog's negative button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Same dialog on both SDK branches, apart from the END gravity below API 18. The positive
     * button opens the R.string.telegram_link URI in the fixed messenger package. The negative
     * button sends an email intent to the fixed address.
     */
    private void showFeedbackDialog() {
        if (isOldSdk()) {
            new MaterialDialog.Builder(this)
                    .titleColorRes(R.color.light_green_700)
                    .typeface(mediumFont, regularFont)
                    .content("تماس با ما")
                    .titleGravity(GravityEnum.END)
                    .contentGravity(GravityEnum.END)
                    .contentColorRes(R.color.Black87P)
                    .positiveText("تلگرام")
                    .negativeText("ایمیل")
                    .positiveColorRes(R.color.light_green_700)
                    .neutralColorRes(R.color.light_green_700)
                    .negativeColorRes(R.color.light_green_700)
                    .neutralText("لغو")
                    .positiveColorRes(R.color.light_green_700)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            // Any exception from parsing the link or starting the messenger app
                            // becomes a short toast rather than a crash.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(getString(R.string.telegram_link)));
                                intent.setPackage("org.telegram.messenger");
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(VideoShow.this, "مشکل در باز کردن", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@studio.example"});
                            i.putExtra(Intent.EXTRA_SUBJECT, "تماس با ما");
                            i.setType("message/rfc822");
                            // The message/rfc822 type restricts the chooser to email apps. If none
                            // is installed, startActivity throws a RuntimeException, which is
                            // caught here and turned into a toast.
                            try {
                                startActivity(i);
                            } catch (RuntimeException e) {
                                Toast.makeText(VideoShow.this,
                                        "هیچ برنامه ای برای فرستادن ایمیل بروی گوشی شما نصب نیست",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {

            new MaterialDialog.Builder(this)
                    .titleColorRes(R.color.light_green_700)
                    .typeface(mediumFont, regularFont)
                    .content("تماس با ما")
                    .contentColorRes(R.color.Black87P)
                    .positiveText("تلگرام")
                    .negativeText("ایمیل")
                    .positiveColorRes(R.color.light_green_700)
                    .neutralColorRes(R.color.light_green_700)
                    .negativeColorRes(R.color.light_green_700)
                    .neutralText("لغو")
                    .positiveColorRes(R.color.light_green_700)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(getString(R.string.telegram_link)));
                                intent.setPackage("org.telegram.messenger");
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(VideoShow.this, "مشکل در باز کردن", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@studio.example"});
                            i.putExtra(Intent.EXTRA_SUBJECT, "تماس با ما");
                            i.setType("message/rfc822");
                            try {
                                startActivity(i);
                            } catch (RuntimeException e) {
                                Toast.makeText(VideoShow.this,
                                        "هیچ برنامه ای برای فرستادن ایمیل بروی گوشی شما نصب نیست",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .build()
                    .show();

        }
    }

    /**
     * An indeterminate progress dialog that the user cannot cancel, so it stays on screen until
     * the video prepares or fails.
     */
    private void showLoadingDialog() {
        if (isOldSdk()) {
            loadingDialog = new MaterialDialog.Builder(this)
                    .titleColorRes(R.color.light_green_700)
                    .content("لطفا منتظر بمانید...")
                    .titleGravity(GravityEnum.END)
                    .contentGravity(GravityEnum.END)
                    .typeface(regularFont, regularFont)
                    .progress(true, 0)
                    .widgetColorRes(R.color.light_green_700)
                    .cancelable(false)
                    .show();
        } else {
            loadingDialog = new MaterialDialog.Builder(this)
                    .titleColorRes(R.color.light_green_700)
                    .content("لطفا منتظر بمانید...")
                    .typeface(regularFont, regularFont)
                    .progress(true, 0)
                    .widgetColorRes(R.color.light_green_700)
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * JELLY_BEAN_MR2 is API 18. Devices below it get the dialog variants with explicit END
     * gravity.
     */
    private boolean isOldSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }


}
