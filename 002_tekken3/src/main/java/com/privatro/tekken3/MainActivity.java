/*
 * Runs the launcher screen of a game played through an external emulator app. Play and multiplayer
 * taps go through a ladder of checks (emulator installed, game image present, archive present)
 * that ends in launching the emulator, an extract dialog or a download dialog, and a right-side
 * drawer offers sharing, rating, about, redownload and exit. A download takes one of two ways
 * chosen in the download dialog: way 1 hands the work to the bound BoundServiceDownloadDB, whose
 * callback drives the dialog widgets; way 2 asks a server for a link, queues it with the platform
 * DownloadManager into a ".temp" file, and renames that file when the completion broadcast with
 * the matching id arrives. The static Config fields (archive and image names, sizes, paths) are
 * shared state: showChooseDialog rewrites them before startGame reads them. The download dialog
 * and the service binding exist only while Config.showSplash is set.
 */
package com.privatro.tekken3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.adapter.ItemClickSupport;
import com.privatro.tekken3.adapter.NavAdapter;
import com.privatro.tekken3.callback.CompletionCallback;
import com.privatro.tekken3.callback.DownloadDBCallback;
import com.privatro.tekken3.callback.MessageCallback;
import com.privatro.tekken3.callback.StatusCallback;
import com.privatro.tekken3.downloadGame.BoundServiceDownloadDB;
import com.privatro.tekken3.expandableView.RecyclerViewActivity;
import com.privatro.tekken3.helpers.BiosCopyTask;
import com.privatro.tekken3.helpers.Config;
import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.helpers.StoreLauncher;
import com.privatro.tekken3.server.InternetCheckTask;
import com.privatro.tekken3.server.VolleyRequestSender;
import com.privatro.tekken3.server.gcm.ServiceGCM;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.rey.material.widget.RadioButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.HashMap;

import me.cheshmak.android.sdk.core.Cheshmak;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most UI state lives in fields shared between anonymous listeners, the service callback and the
 * broadcast receivers, all of which run on the main thread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in showDownloadDialog; its icon switches between play and pause to show whether a
     * download is running, and every download callback resets it.
     */
    ImageView downloadButton;
    /**
     * Lets the slide-in animation run only on the first focus gain; focus comes back after every
     * dialog or child activity, and without this flag the buttons would slide in again each time.
     */
    boolean animationPending = true;
    NumberProgressBar downloadProgressBar;
    /**
     * Set when a way-2 download is cancelled and read by downloadCompleteReceiver, which then
     * deletes the ".temp" file instead of renaming it and clears this flag.
     */
    boolean downloadCancelled = false;
    TextView progressText;
    /**
     * Built in onCreate and used for the install, memory, wifi, extract, redownload, tutorial and
     * exit dialogs.
     */
    GameSetupHelper utils;
    /**
     * Both are set only in startDownload after the server returns a usable link; downloadId is
     * matched against the id carried by each completion broadcast.
     */
    private DownloadManager downloadManager;
    private Long downloadId;
    /**
     * Filled by downloadServiceConnection once the bind completes; way 1 of the download button
     * calls startDownload on it.
     */
    private BoundServiceDownloadDB downloadService;
    /**
     * Set in onServiceConnected and cleared in onStop or onServiceDisconnected, so onStop unbinds
     * only after a bind has actually completed.
     */
    boolean serviceBound = false;
    TextView sizeText;
    Typeface fontRegular, fontBold;
    /**
     * Static; drawer positions 0, 1, 2, 3 and 5 write it, while position 4 leaves it unchanged.
     */
    public static int selectedDrawerPosition;
    /**
     * Indeterminate progress dialog built by createMoveDataDialog; the service's onSuccess shows
     * it for state 1 and cancels it for state 2.
     */
    MaterialDialog moveDataDialog;
    /**
     * Static flag that launchEmulator sets and onResume clears when the user comes back to this
     * screen.
     */
    static boolean emulatorLaunched = false;
    boolean isActive = true;
    MaterialDialog downloadDialog;
    /**
     * True from startDownload until a completion broadcast or a cancelling second tap; the way-2
     * button reads it as a start/cancel toggle, and startGame's play branch reads it so the size
     * text is not overwritten mid-download.
     */
    public static boolean downloadInProgress = false;
    /**
     * 1 by default; the radio buttons and their rows set it to 1 or 2, and the download button
     * switches on it.
     */
    private int downloadWay = 1;



    /**
     * These views stay null until ButterKnife.bind runs in onCreate, so code in onCreate that
     * touches them must come after that call.
     */
    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.btnPlay) ImageView btnPlay;
    @BindView(R.id.txtAppName) TextView txtAppName;
    @BindView(R.id.btnMultiPlayer) ImageView btnMultiPlayer;
    @BindView(R.id.btnSetting) ImageView btnSetting;
    @BindView(R.id.btnGuide) ImageView btnGuide;
    @BindView(R.id.btnTelagram) ImageView btnTelagram;
    @BindView(R.id.btnOtherGame) ImageView btnOtherGame;



    /**
     * Preferences file "multiPlayer"; a false or missing "shouldShow" makes the multiplayer path
     * show the tutorial dialog instead of launching.
     */
    SharedPreferences multiPlayerPrefs;
    /**
     * Indeterminate spinner in the download dialog, shown while a download is being started and
     * swapped back for downloadProgressBar on start, failure, cancel or success.
     */
    ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Must run before any tap can reach startGame, whose multiplayer branch reads
        // multiPlayerPrefs.
        initPreferences();

        utils = new GameSetupHelper(this, this);
        // When isSdkAbove returns false for ICE_CREAM_SANDWICH and the emulator package is not
        // installed, the install dialog appears at once; otherwise the install check waits for a
        // play, multiplayer or setting tap.
        if (!GameSetupHelper.isSdkAbove(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !GameSetupHelper.isPackageInstalled("com.bazikade.emulator", this)) {
            utils.showInstallDialog();
        }

        // Binds the annotated views; the visibility change and every listener below depend on it.
        ButterKnife.bind(this);
        Pushe.initialize(this, false);

        // Both fonts must be loaded before showDownloadDialog and showChooseDialog, which apply
        // them to their dialog texts.
        fontRegular = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "font/IRANSansMobile_Bold.ttf");

        // With multiplayer disabled the button is removed from layout, and onWindowFocusChanged
        // animates only the other five buttons.
        if (!Config.multiPlayerEnabled) btnMultiPlayer.setVisibility(View.GONE);

        setupDrawerList();

        // With the splash flag on, the version choice dialog comes first because it fills the
        // Config names and paths that startGame reads; otherwise startGame uses Config as it
        // stands.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Config.showSplash)
                        showChooseDialog("play");
                    else
                        startGame("play");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnMultiPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Config.showSplash)
                        showChooseDialog("multi");
                    else
                        startGame("multi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the emulator's preference activity through an explicit component; when the
        // emulator package is missing, the install dialog is shown instead.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (GameSetupHelper.isPackageInstalled("com.bazikade.emulator", MainActivity.this)) {
                        Intent intEmulator = new Intent();
                        intEmulator.setComponent(new ComponentName("com.bazikade.emulator", "com.dorronex.dorroNex.dorroNexPreferences"));
                        intEmulator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intEmulator);
                    } else {
                        utils.showInstallDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, RecyclerViewActivity.class);
                startActivity(i);

            }
        });

        btnOtherGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {

                    // The selector is a fixed string literal, so this tap always ends in
                    // openBazaarAuthorPage through the first case.
                    switch ("cafebazaar")
                    {
                        case "cafebazaar":
                        {
                            StoreLauncher storeLauncher = new StoreLauncher(MainActivity.this);
                            storeLauncher.openBazaarAuthorPage();
                        }
                        break;
                        case "myket":
                        {

                            StoreLauncher storeLauncher = new StoreLauncher(MainActivity.this);
                            storeLauncher.openMyketDeveloperPage();

                        }
                        break;
                        case "iranapps":
                        {
                            StoreLauncher storeLauncher = new StoreLauncher(MainActivity.this);
                            storeLauncher.openIranAppsProfile();

                        }
                        break;
                        default:break;

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        btnTelagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSetupHelper.openTelegram(MainActivity.this);
            }
        });

        txtAppName.setTypeface(fontRegular);
        // Network check and push registration run in the background; see checkOnlineAndRegister.
        checkOnlineAndRegister();
        // The download dialog is built only when the splash flag is on; startGame and
        // checkPendingDownload call it only under the same flag or after a null check.
        if (Config.showSplash) {
            showDownloadDialog();
        }
        // Built up front so the download service's onSuccess can show or cancel it; that callback
        // also checks it for null.
        createMoveDataDialog();

        try {
            // Runs after showDownloadDialog so that the dialog already exists when the launching
            // intent carries a "key" extra.
            checkPendingDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Tags this install with its package name and a fixed tag through the Cheshmak library,
        // and subscribes to a fixed Pushe topic.
        Cheshmak.sendTag(getPackageName());
        Pushe.subscribe(this, "cafebazaar");


        Cheshmak.sendTag("cafebazaar");

    }

    private void initPreferences() {
        multiPlayerPrefs = getSharedPreferences("multiPlayer", MODE_PRIVATE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Done on first focus rather than in onCreate because slideInAnimator reads each button's
        // width and X position, which are only known after layout.
        if (hasFocus && animationPending) {
            AnimatorSet slideSet = new AnimatorSet();
            // Each button starts 100 ms after the one before and slides for 1000 ms; with six
            // buttons the last one starts at 500 ms and finishes at 1500 ms, with five at 400 ms
            // and 1400 ms.
            if (Config.multiPlayerEnabled)
                slideSet.playTogether(
                        slideInAnimator(btnPlay, 0),
                        slideInAnimator(btnMultiPlayer, 100),
                        slideInAnimator(btnSetting, 200),
                        slideInAnimator(btnOtherGame, 300),
                        slideInAnimator(btnTelagram, 400),
                        slideInAnimator(btnGuide, 500));
            else
                slideSet.playTogether(
                        slideInAnimator(btnPlay, 0),
                        slideInAnimator(btnSetting, 100),
                        slideInAnimator(btnOtherGame, 200),
                        slideInAnimator(btnTelagram, 300),
                        slideInAnimator(btnGuide, 400));
            slideSet.start();
            animationPending = false;
        }
    }

    /**
     * Animates the view's X from two widths left of zero to its current X; a 200 px button at X 40
     * slides from -400 to 40.
     */
    private ObjectAnimator slideInAnimator(final View v, long startDelay) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(v,
                "X",
                -(v.getWidth() * 2),
                v.getX());
        slide.setStartDelay(startDelay);
        // Visibility becomes VISIBLE when this animator actually starts, that is after its own
        // start delay rather than when the whole set starts.
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                v.setVisibility(View.VISIBLE);
            }
        });
        slide.setDuration(1000);
        return slide;
    }

    /**
     * Static so it can run from any context; it sets emulatorLaunched and starts the emulator's
     * main activity in a new task, which a non-activity context requires.
     */
    public static void launchEmulator(String action, Context context) {
        emulatorLaunched = true;
        String imagePath = Config.rootDir + Config.gameImageName;
        Intent mainWindowIntent = new Intent();
        mainWindowIntent.setComponent(new ComponentName("com.bazikade.emulator", "com.dorronex.dorroNex.dorroNex"));
        // Only "play" passes the game image path (rootDir plus gameImageName) and gui "0"; "multi"
        // opens the emulator with neither extra.
        if (action.equals("play")) {
            mainWindowIntent.putExtra("com.dorronex.dorroNex.isoName", imagePath);
            mainWindowIntent.putExtra("com.dorronex.dorroNex.gui", "0");
        }
        mainWindowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainWindowIntent.setPackage("com.bazikade.emulator");
        context.startActivity(mainWindowIntent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings menu item opens the right-side drawer rather than a settings screen.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            drawer.openDrawer(Gravity.RIGHT);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes an open drawer first; otherwise it starts CommercialActivity and finishes this
     * one, so back never leaves the app straight from here.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.RIGHT))
            drawer.closeDrawer(Gravity.RIGHT);
        else {
            startActivity(new Intent(this, CommercialActivity.class));
            finish();
        }
    }

    /**
     * Builds a new NavAdapter and layout manager on every call; it runs from onCreate and again
     * from drawer position 2.
     */
    private void setupDrawerList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.main_recyclerview);
        NavAdapter navAdapter = new NavAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(navAdapter);
        // runs again after About, so the divider is added only once
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .visibilityProvider(navAdapter)
                .build());

        // Each tap runs the position's action and then closes the drawer.
        ItemClickSupport.from(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        onDrawerItemSelected(position);
                        drawer.closeDrawer(Gravity.RIGHT);
                    }
                });
    }

    /**
     * Positions: 0 opens the messaging channel, 1 opens the store comment page, 2 opens About, 3
     * shows the share dialog, 4 offers a redownload, 5 shows the exit dialog; any other position
     * does nothing.
     */
    private void onDrawerItemSelected(int position) {
        GameSetupHelper.logDebug("Markets " + position);
        switch (position) {

            case 0:
                selectedDrawerPosition = position;
                GameSetupHelper.openTelegram(MainActivity.this);
                break;
            case 1:
                selectedDrawerPosition = position;
                GameSetupHelper.logDebug("Markets " + position);
                try {
                    // The fixed literal selects the first case, so the details page is always the
                    // one opened; an exception from the launcher is only logged.
                    switch ("cafebazaar") {
                        case "cafebazaar": {

                            StoreLauncher storeLauncher = new StoreLauncher(MainActivity.this);
                            storeLauncher.openBazaarDetails();

                        }
                        break;
                        case "myket": {

                            StoreLauncher storeLauncher = new StoreLauncher(MainActivity.this);
                            storeLauncher.openMyketComment();


                        }
                        break;
                        case "iranapps": {

                            StoreLauncher storeLauncher = new StoreLauncher(MainActivity.this);
                            storeLauncher.openIranAppsComment();

                        }
                        break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    GameSetupHelper.logDebug("Markets " + e.toString());
                }
                break;
            case 2:
                selectedDrawerPosition = position;
                // The list is rebuilt with a fresh adapter that is created after
                // selectedDrawerPosition was updated just above.
                setupDrawerList();
                startActivity(new Intent(this, About.class));
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                break;
            case 3:
                selectedDrawerPosition = position;
                // Item 0 shares a text link built from a string resource plus this package name;
                // item 1 shares the installed APK file itself as a stream.
                final MaterialDialog shareDialog = new MaterialDialog.Builder(this)
                        .items(new CharSequence[]{"ارسال لینک برنامه", "ارسال فایل نصبی(apk)"})
                        .itemsColorRes(R.color.grey_600)
                        .itemsGravity(GravityEnum.END)
                        .typeface(fontBold, fontRegular)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("text/plain");
                                        switch ("cafebazaar") {
                                            case "cafebazaar": {

                                                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_to_friend_cafe) +
                                                        MainActivity.this.getPackageName() + "&ref=share");
                                            }

                                            break;
                                            case "myket": {

                                                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_to_friend_myket) +
                                                        MainActivity.this.getPackageName());
                                            }
                                            break;
                                            case "iranapps": {

                                                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_to_friend_iaranApps) +
                                                        MainActivity.this.getPackageName());

                                            }
                                            break;
                                            default:
                                                break;

                                        }
                                        MainActivity.this.startActivity(Intent.createChooser(sharingIntent, "اشتراک با..."));
                                        break;

                                    case 1:
                                        try {
                                            // sourceDir is the path of the APK this app was
                                            // installed from, so item 1 sends exactly the running
                                            // build.
                                            String apkPath = MainActivity.this.getApplicationContext().getApplicationInfo().sourceDir;
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("*/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(apkPath)));
                                            MainActivity.this.startActivity(Intent.createChooser(shareIntent, "اشتراک با..."));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                }
                            }
                        })
                        .show();
                // The share dialog is already shown at this point; on SDK 17 and newer only
                // right-to-left layouts get END button gravity, while older SDKs set END gravity
                // for title, content and items.
                if (utils.isSdk17OrNewer()) {
                    if (utils.isRightToLeft())
                        shareDialog.getBuilder()
                                .buttonsGravity(GravityEnum.END)
                                .build();
                } else {
                    shareDialog.getBuilder()
                            .titleGravity(GravityEnum.END)
                            .build();
                    shareDialog.getBuilder()
                            .contentGravity(GravityEnum.END)
                            .build();
                    shareDialog.getBuilder()
                            .itemsGravity(GravityEnum.END)
                            .build();
                }
                break;
            case 4:
                // The redownload dialog appears in both cases; with too little free space the
                // memory dialog (argument 1) is also shown.
                if (GameSetupHelper.hasEnoughSpace()) {
                    utils.showRedownloadDialog();
                } else {
                    utils.showRedownloadDialog();
                    utils.showMemoryDialog(1);
                }

                break;
            case 5:
                selectedDrawerPosition = position;
                utils.showExitDialog();
                break;

        }
    }


    /**
     * Runs the local network check first and only then starts InternetCheckTask, so no background
     * task is started while the device reports no network.
     */
    private void checkOnlineAndRegister() {
        if (GameSetupHelper.isNetworkAvailable(MainActivity.this)) {
            GameSetupHelper.logInfo("myUtils.isOnline() = " + GameSetupHelper.isNetworkAvailable(MainActivity.this));
            // The pool executor lets this check run alongside other AsyncTasks instead of waiting
            // in the serial queue.
            new InternetCheckTask(MainActivity.this, new StatusCallback() {
                @Override
                public void onStatusChanged(boolean isOnline) {
                    GameSetupHelper.logInfo("isOnline = " + isOnline);
                    if (isOnline) {
                        GameSetupHelper.logInfo("isOnline");
                        SharedPreferences gcmPrefs = getSharedPreferences("GCM", MODE_PRIVATE);

                        // ServiceGCM is started only while the "GCM" preferences lack a true
                        // "is_registered", so an online launch after that flag is set does not
                        // register again.
                        if (!gcmPrefs.getBoolean("is_registered", false)) {
                            Intent i = new Intent(MainActivity.this, ServiceGCM.class);
                            startService(i);
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Builds the download dialog without showing it; it cannot be cancelled by back or an outside
     * tap, and its custom-view widgets go into fields that every later download update uses.
     */
    public void showDownloadDialog() {
        downloadDialog = new MaterialDialog.Builder(MainActivity.this)
                .titleColorRes(R.color.green_500)
                .typeface(fontBold, fontRegular)
                .title("دانلود بازی")
                .titleGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.Black87P)
                .customView(R.layout.dialog_download, true)
                .positiveColorRes(R.color.colorPrimary)
                .neutralColorRes(R.color.colorPrimary)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeColorRes(R.color.colorPrimary)
                .build();

        // These lookups need the dialog's custom view, so they must follow build(); later code
        // assumes all of these fields are non-null.
        downloadButton = (ImageView) downloadDialog.findViewById(R.id.btnDownload);
        sizeText = (TextView) downloadDialog.findViewById(R.id.txtSize);
        TextView descText = (TextView) downloadDialog.findViewById(R.id.txtDesc);
        sizeText.setText("حجم دیتا: " + Config.dataSizeMb + " مگابایت ");
        sizeText.setTypeface(fontRegular);
        descText.setTypeface(fontRegular);
        downloadProgressBar = (NumberProgressBar) downloadDialog.findViewById(R.id.number_progress_bar);
        progressText = (TextView) downloadDialog.findViewById(R.id.textProgress);
        loadingProgressBar = (ProgressBar) downloadDialog.findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable with the download color.
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.download), PorterDuff.Mode.SRC_IN);
        final RadioButton raBtnWay1 = (RadioButton) downloadDialog.findViewById(R.id.raBtnWay1);
        final RadioButton raBtnWay2 = (RadioButton) downloadDialog.findViewById(R.id.raBtnWay2);
        LinearLayout layBtnWay1 = (LinearLayout) downloadDialog.findViewById(R.id.layBtnWay1);
        LinearLayout layBtnWay2 = (LinearLayout) downloadDialog.findViewById(R.id.layBtnWay2);

        // Each radio button and its surrounding row set downloadWay and check one button while
        // unchecking the other by hand, so exactly one stays checked.
        raBtnWay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadWay = 1;
                raBtnWay1.setChecked(true);
                raBtnWay2.setChecked(false);
            }
        });

        raBtnWay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadWay = 2;
                raBtnWay1.setChecked(false);
                raBtnWay2.setChecked(true);
            }
        });

        layBtnWay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadWay = 1;
                raBtnWay1.setChecked(true);
                raBtnWay2.setChecked(false);
            }
        });

        layBtnWay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadWay = 2;
                raBtnWay1.setChecked(false);
                raBtnWay2.setChecked(true);
            }
        });

        // Without a network only the wifi dialog shows; with one, the dialog first switches to the
        // spinner and then follows downloadWay.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameSetupHelper.isNetworkAvailable(MainActivity.this)) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);
                    downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                    switch (downloadWay) {
                        case 1:
                            // Way 1 leaves the transfer to the bound service; the callback set in
                            // downloadServiceConnection then drives the spinner, bar, text and
                            // icon.
                            downloadService.startDownload(1, MainActivity.this, Config.archiveName, Config.archivePath);

                            break;
                        case 2:

                            // Way 2 acts as a toggle: a tap while downloadInProgress is true
                            // cancels, and a tap while it is false starts a new download.
                            if (downloadInProgress) {
                                // a second tap while downloading cancels the running download
                                if (downloadManager != null) {
                                    try {
                                        sizeText.setText("حجم دیتا: " + Config.dataSizeMb + " مگابایت ");
                                        progressText.setText("");
                                        utils.showMessage("عملیات دانلود با شکست مواجه شد");
                                        // After remove, downloadCancelled tells
                                        // downloadCompleteReceiver to delete the ".temp" file if a
                                        // completion broadcast for this id still arrives.
                                        downloadManager.remove(downloadId);
                                        downloadCancelled = true;
                                        downloadProgressBar.setVisibility(View.VISIBLE);
                                        loadingProgressBar.setVisibility(View.GONE);
                                        downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                downloadInProgress = false;
                                break;
                            } else {
                                // Free space is checked before any request goes out; when space is
                                // short the memory dialog shows and the spinner is swapped back
                                // for the bar.
                                if (GameSetupHelper.hasEnoughSpace()) startDownload(Config.rootDir, Config.archiveName);
                                else {
                                    utils.showMemoryDialog(1);
                                    downloadProgressBar.setVisibility(View.VISIBLE);
                                    loadingProgressBar.setVisibility(View.GONE);
                                }
                            }


                            break;
                        default:
                            break;
                    }
                } else
                    utils.showWifiDialog();
            }

        });

    }

    /**
     * startService before bindService keeps the download service running after onStop unbinds it;
     * the local receiver listens for the "cliked_notifi" action.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Config.showSplash) {
            Intent i = new Intent(this, BoundServiceDownloadDB.class);
            startService(i);
            bindService(i, downloadServiceConnection, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationClickReceiver,
                    new IntentFilter("cliked_notifi"));
        }
    }

    /**
     * Unbinding only when serviceBound is set avoids unbinding a connection that never completed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Config.showSplash) {
            if (serviceBound) {
                unbindService(downloadServiceConnection);
                serviceBound = false;
            }
            try {
                // The completion receiver is registered only inside startDownload, and
                // unregistering a receiver that was never registered throws
                // IllegalArgumentException, which the catch absorbs.
                if (downloadCompleteReceiver != null) {
                    unregisterReceiver(downloadCompleteReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the launching intent carries a "key" extra and the archive is not yet on disk, the
     * download dialog opens straight away; with the splash flag off the dialog is null and nothing
     * shows.
     */
    private void checkPendingDownload() {
        Intent intent = getIntent();
        if (!(intent == null || intent.getExtras() == null || intent.getExtras().get("key") == null)) {
            if (!GameSetupHelper.fileExists(Config.rootDir, Config.archiveName))
                if (downloadDialog != null) {
                    downloadDialog.show();
                }
        }
    }

    private void createMoveDataDialog() {
        Typeface regular = Typeface.createFromAsset(getAssets(), "font/IranSans.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "font/IranSans.ttf");
        // On legacy SDKs title and content gravity are set to END; both variants show an
        // indeterminate progress bar and cannot be cancelled.
        if (utils.isLegacySdk()) {
            moveDataDialog = new MaterialDialog.Builder(MainActivity.this)
                    .titleColorRes(R.color.colorPrimary)
                    .content(R.string.move_data_message)
                    .titleGravity(GravityEnum.END)
                    .contentGravity(GravityEnum.END)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .typeface(bold, regular)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .widgetColorRes(R.color.colorPrimary)
                    .cancelable(false)
                    .progressIndeterminateStyle(false)
                    .build();
        } else {
            moveDataDialog = new MaterialDialog.Builder(MainActivity.this)
                    .titleColorRes(R.color.colorPrimary)
                    .content(R.string.move_data_message)
                    .typeface(bold, regular)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .widgetColorRes(R.color.colorPrimary)
                    .cancelable(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }


    }

    /**
     * Each of the two buttons selects a game data set by rewriting the Config fields, closes this
     * dialog and then calls startGame with the same action.
     */
    public void showChooseDialog(final String action) {
        final MaterialDialog chooseDialog = new MaterialDialog.Builder(this)
                .titleColorRes(R.color.green_500)
                .typeface(fontBold, fontRegular)
                .title("اجرای بازی")
                .titleGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.Black87P)
                .customView(R.layout.dialog_choose, true)
                .positiveColorRes(R.color.colorPrimary)
                .neutralColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .show();

        final Button d1Part = (Button) chooseDialog.findViewById(R.id.btnOne);
        final Button d2Part = (Button) chooseDialog.findViewById(R.id.btnTwo);
        d1Part.setTypeface(fontBold);
        d2Part.setTypeface(fontBold);

        d1Part.setText("فیفا 98 زبان اصلی");
        d2Part.setText("فیفا 98 با گزارش فردوسی پور");

        d1Part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The names are set before the paths, because the paths are built from them; with
                // rootDir "/x/" the archive path becomes "/x/" followed by the archive name.
                Config.archiveName = "Winning_Eleven_3_En.7z";
                Config.gameImageName = "Winning Eleven 3.bin";
                Config.dataSizeMb = Config.englishDataSizeMb;
                Config.requiredSpaceMb = Config.englishDataSizeMb;
                Config.archivePath = Config.rootDir + Config.archiveName;
                Config.gameImagePath = Config.rootDir + Config.gameImageName;
                chooseDialog.cancel();
                startGame(action);
            }
        });

        d2Part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.archiveName = "Winning_Eleven_3_Farsi.7z";
                Config.gameImageName = "Winning Eleven 3 Farsi.bin";
                Config.dataSizeMb = Config.farsiDataSizeMb;
                Config.requiredSpaceMb = Config.farsiDataSizeMb;
                Config.archivePath = Config.rootDir + Config.archiveName;
                Config.gameImagePath = Config.rootDir + Config.gameImageName;
                chooseDialog.cancel();
                startGame(action);
            }
        });
    }

    /**
     * Ladder for both actions: emulator installed, then game image present (launch), then archive
     * present (extract), else the download dialog with the splash flag on or the extract dialogs
     * with it off; a missing emulator shows the install dialog.
     */
    private void startGame(String action) {
        switch (action) {
            case "play":
                if (GameSetupHelper.isPackageInstalled("com.bazikade.emulator", MainActivity.this)) {
                    if (GameSetupHelper.hasDataFile()) {
                        try {
                            launchEmulator(action, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (GameSetupHelper.fileExists(Config.rootDir, Config.archiveName)) {
                        showExtractDialogs();
                    } else {
                        if (Config.showSplash) {
                            // While a download runs, the size text holds the way-2 waiting
                            // message, so it is refreshed only when no download is in progress.
                            if (sizeText != null && !downloadInProgress) {
                                sizeText.setText("حجم دیتا : " + Config.dataSizeMb + " مگابایت ");
                            }
                            downloadDialog.show();
                        } else {
                            showExtractDialogs();
                        }
                    }

                } else {
                    utils.showInstallDialog();
                }
                break;

            case "multi":

                if (GameSetupHelper.isPackageInstalled("com.bazikade.emulator", MainActivity.this)) {
                    if (GameSetupHelper.hasDataFile()) {
                        // Multiplayer launches only once "shouldShow" is true in multiPlayerPrefs;
                        // until then the tutorial dialog shows instead.
                        if (multiPlayerPrefs.getBoolean("shouldShow", false)) {
                            try {
                                launchEmulator(action, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            utils.showTutorialDialog();
                        }

                    } else if (GameSetupHelper.fileExists(Config.rootDir, Config.archiveName)) {
                        showExtractDialogs();
                    } else {
                        if (Config.showSplash) {
                            if (sizeText != null) {
                                sizeText.setText("حجم دیتا: " + Config.dataSizeMb + " مگابایت ");
                            }
                            downloadDialog.show();
                        } else {
                            showExtractDialogs();
                        }
                    }

                } else {
                    utils.showInstallDialog();
                }
                break;
        }
    }

    /**
     * The extract dialog shows in both cases; when space is short the memory dialog is shown on
     * top of it.
     */
    private void showExtractDialogs() {
        if (GameSetupHelper.hasEnoughSpace()) {
            utils.showExtractDialog();
        } else {
            utils.showExtractDialog();
            utils.showMemoryDialog(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by launchEmulator once this screen is resumed.
        if (emulatorLaunched) {
            emulatorLaunched = false;
        }
    }


    /**
     * Marks the download running, registers the completion receiver, then posts the file name to
     * the server; the response callback either queues a DownloadManager request into
     * catalogAddress/fileName.temp or restores the idle widgets.
     */
    private void startDownload(final String catalogAddress, final String fileName) {
        downloadInProgress = true;
        downloadButton.setImageResource(R.drawable.ic_pause_circle_filled_red_400_48dp);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered before the request is queued, so a completion broadcast cannot arrive before
        // there is a receiver for it.
        registerReceiver(downloadCompleteReceiver, intentFilter);
        HashMap<String, String> postParams = new HashMap<String, String>();
        // The server picks the link from this file name, so the name chosen in showChooseDialog
        // decides which archive is fetched.
        postParams.put("wichGameName", fileName);
        VolleyRequestSender requestSender = new VolleyRequestSender(MainActivity.this);
        requestSender.sendData(
                "https://gamedata.example/dowmload_game/post_main.php",
                postParams,
                null,
                null,
                new MessageCallback() {
                    @Override
                    public void onMessage(String response) {

                        // A bare "ops" reply is a server refusal and goes straight to the error
                        // branch without any parsing.
                        if (!response.equals("ops")) {
                            // a response that is not JSON is taken as the link itself
                            String fileURL = response;
                            try {
                                GameSetupHelper.logDebug("fileURL json = " + response);
                                JSONObject jsonObject = new JSONObject(response);

                                // For a reply like {"link":{"gameLink":"..."}} the inner gameLink
                                // string becomes the URL; missing keys throw JSONException and
                                // leave the raw reply in place.
                                fileURL = jsonObject.getJSONObject("link").getString("gameLink");
                                GameSetupHelper.logDebug("fileURL = " + fileURL);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A link is accepted only if it is not "faild_connect" and contains
                            // "http"; anything else shows the retry message, tracks an event and
                            // resets the widgets.
                            if (!fileURL.equals("faild_connect") && fileURL.contains("http")) {
                                File catalog = new File(catalogAddress);
                                if (!catalog.exists()) {
                                    catalog.mkdirs();
                                }
                                // Writing to a ".temp" name means fileExists(rootDir, archiveName)
                                // in startGame and checkPendingDownload never sees a partial
                                // archive; the completion receiver renames it.
                                File file = new File(catalogAddress, fileName + ".temp");
                                sizeText.setText("در حال دریافت دیتا لطفا منتظر بمانید....");
                                // Allows both wifi and mobile networks, and keeps the system
                                // notification visible during and after the download.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL))
                                        .setTitle("تیکن 3")
                                        .setDescription("")
                                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                        .setDestinationUri(Uri.fromFile(file));
                                // The enqueued id is kept so the receiver can tell this download's
                                // completion broadcast from others and so a second tap can remove
                                // it.
                                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                downloadId = downloadManager.enqueue(request);
                                progressText.setText("در حال دریافت...");
                            } else {
                                new GameSetupHelper(MainActivity.this).showMessage("خطا، چند دقیقه دیگر مجددا تلاش فرمایید");
                                Cheshmak.trackEvent("not server response to download dbs");
                                downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                                loadingProgressBar.setVisibility(View.GONE);
                                downloadProgressBar.setVisibility(View.VISIBLE);

                            }

                        } else {
                            Cheshmak.trackEvent("not server response to download dbs2");
                            new GameSetupHelper(MainActivity.this).showMessage("خطا، چند دقیقه دیگر مجددا تلاش فرمایید");
                            downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                            loadingProgressBar.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.VISIBLE);

                        }
                    }
                },
                null);
    }

    /**
     * Receives the local "cliked_notifi" broadcast registered in onStart; its handler takes no
     * action.
     */
    private BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * On connect it stores the service and installs the callback that maps each download event
     * onto the download dialog's widgets.
     */
    private ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GameSetupHelper.logDebug("onServiceConnected");
            serviceBound = true;
            // The cast to LocalBinder holds only when the service runs in this process and returns
            // that binder type.
            BoundServiceDownloadDB.LocalBinder b = (BoundServiceDownloadDB.LocalBinder) service;
            downloadService = b.getService();
            if (downloadService != null) {
                downloadService.setCallback(new DownloadDBCallback() {
                    @Override
                    public void onFailure(int downloadId, int errorCode, String errorMessage, int position) {
                        downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                        GameSetupHelper.showToast(getString(R.string.connect), MainActivity.this);
                        loadingProgressBar.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart(int downloadId, long totalBytes, int position) {
                        loadingProgressBar.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadButton.setImageResource(R.drawable.ic_pause_circle_filled_red_400_48dp);
                    }

                    @Override
                    public void onProgress(int downloadId, long downloadedBytes, long totalBytes, int percent, int position) {

                        // The percent goes to the bar, and the text shows raw byte counts, such as
                        // 1048576/5242880 at 20 percent.
                        downloadProgressBar.setProgress(percent);
                        downloadButton.setImageResource(R.drawable.ic_pause_circle_filled_red_400_48dp);
                        progressText.setText(downloadedBytes + "/" + totalBytes);
                    }

                    @Override
                    public void onRetry(int downloadId) {
                    }

                    @Override
                    public void onSuccess(int downloadId, String path, int state) {
                        downloadDialog.cancel();

                        // State 1 shows the move dialog, and state 2 closes it and shows a success
                        // toast; any other state only resets the widgets.
                        switch (state) {
                            case 1:

                                if (moveDataDialog != null) {
                                    moveDataDialog.show();
                                }

                                break;
                            case 2:

                                if (moveDataDialog != null) {
                                    moveDataDialog.cancel();
                                }
                                GameSetupHelper.showToast(" با موفقیت دریافت شد ", MainActivity.this);

                                break;
                        }
                        downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                        loadingProgressBar.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCanceled(boolean isCanceled, int position) {
                        downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                        loadingProgressBar.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        // When isCanceled is false, the memory dialog with argument 1 is shown.
                        if (!isCanceled) {
                            utils.showMemoryDialog(1);
                        }
                    }

                });
            }
        }

        // Called only when the service connection is lost unexpectedly, not on unbindService,
        // which is why onStop clears serviceBound itself.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            GameSetupHelper.logDebug("onServiceDisconnected");
            serviceBound = false;
        }
    };

    /**
     * Finishes a way-2 download: for a matching id it either promotes the ".temp" file to the
     * archive name or, after a cancel, deletes it.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without the id extra yields -1, which never matches a queued id.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // downloadInProgress is cleared for every matching broadcast, whether the download
                // finished or was cancelled.
                if (downloadId == referenceId) {
                    downloadInProgress = false;
                    File currentFile = new File(Config.rootDir, Config.archiveName + ".temp");
                    // A normal completion closes the dialog, resets the widgets and renames the
                    // temp file; BiosCopyTask starts with "7z" on the pool executor only when the
                    // rename succeeds.
                    if (!downloadCancelled) {
                        utils.showMessage("دیتا با موفقیت دریافت شد");
                        downloadDialog.cancel();
                        downloadButton.setImageResource(R.drawable.ic_play_circle_filled_green_600_48dp);
                        loadingProgressBar.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        progressText.setText(" ");
                        File destinationFile = new File(Config.rootDir, Config.archiveName);
                        // renameTo returns false rather than throwing on failure, in which case
                        // the ".temp" file stays and no copy task starts.
                        if (currentFile.renameTo(destinationFile)) {
                            BiosCopyTask task = new BiosCopyTask(MainActivity.this, new CompletionCallback() {
                                @Override
                                public void onCompleted(boolean biosRebuilt) {
                                }
                            }, "7z");
                            task.executeOnExecutor(BiosCopyTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // The cancel flag is reset here so the next download's completion is
                        // handled normally.
                        downloadCancelled = false;
                        if (currentFile.exists()) {
                            currentFile.delete();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
