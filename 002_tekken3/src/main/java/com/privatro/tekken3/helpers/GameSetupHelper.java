/*
 * Collects the game setup screen's helpers: static log wrappers, storage and file checks against
 * Config paths, connectivity checks, and MaterialDialog prompts for exit, Wi-Fi, memory, install,
 * extract, tutorial, re-copy and comment actions. Only the constructors that take a Context set
 * context and the three typefaces that the dialogs and showMessage read, and the dialogs built on
 * activity need the two-argument constructor. The install flow looks for the "sony" file under
 * Config.rootDir. If it is there, the dialog offers installApk; if not, showExtractDialog starts a
 * BiosCopyTask, with showMemoryDialog(1) added when hasEnoughSpace is false. Shared state is the
 * static enabled flag and the "buy", "comment" and "multiPlayer" preference files.
 */
package com.privatro.tekken3.helpers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.privatro.tekken3.MainActivity;
import com.privatro.tekken3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class GameSetupHelper {

    public HashMap<String, String> values;
    private final ArrayList<View> views;
    /**
     * Created by both Context constructors. The exit dialog's negative button reads it, so the
     * no-argument constructor leaves that button without a launcher.
     */
    private StoreLauncher marketLauncher;
    private Context context;
    /**
     * Both fields are reassigned on every toggle of the tutorial dialog's checkbox, so they only
     * hold the latest preferences and editor obtained.
     */
    SharedPreferences multiPlayerPrefs;
    SharedPreferences.Editor multiPlayerEditor;
    private static final Pattern pathSeparatorPattern;
    private Activity activity;
    private Typeface fontRegular;
    private Typeface fontMedium;
    private Typeface fontLight;
    /**
     * Static and public, so every instance and caller shares one value. The static block sets it
     * to true when the class loads.
     */
    public static boolean enabled;

    static{
        // Runs once, when the class is first loaded, before any constructor or static method runs.
        pathSeparatorPattern = Pattern.compile("/");
        enabled = true;
    }

    /**
     * Leaves context, activity, fonts, values and marketLauncher null. Only the static helpers
     * work with an instance built this way.
     */
    public GameSetupHelper() {
        views = new ArrayList<View>(5);
    }

    /**
     * Loads the regular, medium and light typefaces from assets on each construction. Activity
     * stays null, so the dialogs built on activity (memory, install, extract, tutorial, re-copy,
     * comment) and the exit dialog's finish call need the other constructor.
     */
    public GameSetupHelper(Context context) {
        this.context = context;
        this.marketLauncher = new StoreLauncher(context);
        fontRegular = Typeface.createFromAsset(this.context.getAssets(), "font/IRANSansMobile.ttf");
        fontMedium = Typeface.createFromAsset(this.context.getAssets(), "font/IRANSansMobile_Medium.ttf");
        fontLight = Typeface.createFromAsset(this.context.getAssets(), "font/IRANSansMobile_Light.ttf");
        values = new HashMap();
        views = new ArrayList<View>(5);
    }

    /**
     * This is the full constructor. It sets both the Context used for resources, preferences and
     * services and the Activity that hosts the dialogs and gets finished or started from.
     */
    public GameSetupHelper(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
        this.marketLauncher = new StoreLauncher(context);
        fontRegular = Typeface.createFromAsset(this.context.getAssets(), "font/IRANSansMobile.ttf");
        fontMedium = Typeface.createFromAsset(this.context.getAssets(), "font/IRANSansMobile_Medium.ttf");
        fontLight = Typeface.createFromAsset(this.context.getAssets(), "font/IRANSansMobile_Light.ttf");
        values = new HashMap();
        views = new ArrayList<View>(5);
    }


    /**
     * Each wrapper writes one message under a fixed tag, so filtering the log by that tag isolates
     * its calls. The named wrappers, logInfo and logMessage use info level, logDebug and log use
     * debug, and logError uses error.
     */
    public static void logExplore(String m) {
        Log.i("EXPLORECA", m);
    }

    public static void logAlex(String m) {
        Log.i("alex", m);
    }

    public static void logSam(String m) {
        Log.i("sam", m);
    }

    public static void logRobin(String m) {
        Log.i("robin", m);
    }

    public static void logKim(String m) {
        Log.i("kim", m);
    }

    public static void logLion(String m) {
        Log.i("lion", m);
    }

    public static void logDebug(String m) {
        Log.d("debug", m);
    }

    public static void logInfo(String m) {
        Log.i("info", m);
    }

    public static void logMessage(String m) {
        Log.i("message", m);
    }

    public static void logError(String m) {
        Log.e("error", m);
    }

    public static void log(String m) {
        Log.d("log", m);
    }

    /**
     * Loads its own typeface on every call because it is static and cannot use the instance fonts.
     * The offset is three quarters of the screen height, with integer division first. For example,
     * a height of 1001 px gives 250 * 3 = 750 px from the top.
     */
    public static void showToast(String message, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/IranSans.ttf");

        LayoutInflater inflater = LayoutInflater.from(context);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int offset = (height / 4) * 3;
        View layout = inflater.inflate(R.layout.toast, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setTypeface(font);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Adds free space on the data partition to the space held by the archive, the game image and
     * the "sony" file, counting each file only if it exists. Each term is in whole megabytes.
     */
    public static long getAvailableSpace() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize, availCount;
        // The long-returning StatFs getters exist only from API 18. Older devices fall back to the
        // int getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            availCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            availCount = sf.getAvailableBlocks();
        }
        // Both factors are long, so the multiplication of block size by available blocks is done
        // in 64 bits.
        long freeSpace = blockSize * availCount;

        long filesSize = 0;

        // If sizing the files fails, filesSize stays 0 and only the free space is returned.
        try {
            filesSize =  sizeOfFiles(Config.archivePath, Config.rootDir + Config.gameImageName, Config.rootDir + "sony");
            logLion("sizesize = " + filesSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bytes are turned into whole megabytes by truncating division before the file sizes are
        // added. For example, 2,147,483,648 free bytes give 2048, and with 300 MB of files the
        // result is 2348.
        freeSpace = (freeSpace / (1024 * 1024)) + filesSize;

        return freeSpace;
    }

    /**
     * Each existing file is truncated to whole megabytes on its own, so two 1.9 MB files add 1 + 1
     * = 2. Missing paths add nothing, and no arguments give 0.
     */
    private static long sizeOfFiles(String ... paths) {
        long size = 0;
        for (String path: paths) {
            File file = new File(path);
            if (file.exists()) {
                size += file.length() / (1024 * 1024);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 once for values of 1024 or more and again if the result is still 1024 or
     * more, then returns the reduced count. For example, 3,145,728 becomes 3072 and then 3; a
     * value below 1024 comes back unchanged.
     */
    public static long formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        logLion("MyUtils.isAvailableSize() sizesize = = " + size);
        return size;
    }

    /**
     * Treats a network that is still connecting as available. isConnected below accepts only a
     * fully connected one.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The comparison is strict. isSdkAbove(HONEYCOMB) is true from API 12, not on API 11 itself.
     */
    public static boolean isSdkAbove(int sdk) {
        return Build.VERSION.SDK_INT > sdk;
    }

    /**
     * File(parent, child) inserts the separator itself, unlike fileExists. NEW_TASK lets a
     * non-Activity context start the installer, and any failure to start it is only printed.
     */
    public static void installApk(Context context) {
        try{
            Uri uri = Uri.fromFile(new File(Config.rootDir, "sony"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PackageManager throws when the package is absent. Any exception from the lookup maps to
     * false, and a successful lookup maps to true.
     */
    public static boolean isPackageInstalled(String  packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean hasDataFile() {
        return new File(Config.gameImagePath).exists();
    }

    public static boolean hasEnoughSpace() {
        // Config.requiredSpaceMb is compared as a megabyte count. The memory dialog shows the same
        // figure as the required megabytes.
        return (GameSetupHelper.getAvailableSpace() >= Config.requiredSpaceMb);
    }

    /**
     * Needs the two-argument constructor, because the positive button calls activity.finish().
     * While MainActivity.downloadInProgress is true, that button shows a message instead of
     * closing the activity. The negative button opens a store page and then records isSay2.
     */
    public void showExitDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                .title("آیا از خروج اطمینان دارید؟")
                .content("با نظرات خود از ما حمایت کنید.")
                .positiveText("خروج")
                .negativeText("نظر دادن!")
                .typeface(fontMedium, fontRegular)
                .titleColorRes(R.color.colorAccent)
                .contentColorRes(R.color.Black87P)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {
                        if (!MainActivity.downloadInProgress) {
                            activity.finish();
                        } else {
                            showMessage("در حال دانلود ،برنامه  نباید بسته شود");
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {

                        // The switch is on a fixed literal, so only the first case runs. Changing
                        // the literal picks another StoreLauncher method.
                        switch ("cafebazaar") {
                            case "cafebazaar":
                                marketLauncher.openBazaarDetails();
                                break;
                            case "iranapps":
                                marketLauncher.openIranAppsComment();
                                break;
                            case "myket":
                                marketLauncher.openMyketComment();
                                break;
                        }
                        markSayShown();

                    }
                });

        // getLayoutDirection exists only from API 17, so on newer devices the buttons move to END
        // only when the layout is right-to-left. On older devices the title and content are forced
        // to END instead. The same block recurs in the other dialogs.
        if (isSdk17OrNewer()) {
            if (isRightToLeft())
                dialog.buttonsGravity(GravityEnum.END);
        } else {
            dialog.titleGravity(GravityEnum.END);
            dialog.contentGravity(GravityEnum.END);
        }
        dialog.show();
    }

    /**
     * Works like the static showToast, but it uses the instance's regular typeface and an offset
     * of a quarter of the screen height. For example, a height of 1920 px gives 480 px from the
     * top.
     */
    public void showMessage(String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int offset = (height / 4);
        View layout = inflater.inflate(R.layout.toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setTypeface(fontRegular);
        textView.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Runs only from API 12. The four keyframes are spread evenly over 200 ms, so the view shrinks
     * to 80% in about 67 ms, holds there for about 67 ms, then grows back. Both axes run together
     * in one AnimatorSet.
     */
    public void animateView(View view) {
        if (isSdkAbove(Build.VERSION_CODES.HONEYCOMB)) {

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX"
                    , 1.0f, 0.8f, 0.8f, 1.0f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY"
                    , 1.0f, 0.8f, 0.8f, 1.0f);
            scaleYAnim.setDuration(200);
            scaleXAnim.setDuration(200);
            AnimatorSet animatorSetX = new AnimatorSet();
            animatorSetX.playTogether(scaleXAnim, scaleYAnim);
            animatorSetX.start();
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetInfo != null) && (activeNetInfo.isConnected());
    }

    /**
     * Positive enables Wi-Fi through WifiManager, shows a message and closes the dialog. Negative
     * tries to open the data roaming settings and only prints a failure. Neutral has an empty
     * callback.
     */
    public void showWifiDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                .titleColorRes(R.color.colorAccent)
                .typeface(fontMedium, fontRegular)
                .title("اتصال به اینترنت")
                .content("برای استفاده از این بخش باید به اینترنت متصل شوید.")
                .contentColorRes(R.color.Black87P)
                .positiveText("فعال سازی wi-fi")
                .neutralText("لغو")
                .positiveColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .negativeText("دیتا موبایل")
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog,
                                DialogAction dialogAction) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
                showMessage("در حال فعال سازی wi-fi");
                materialDialog.cancel();
            }
        })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog,
                                DialogAction dialogAction) {
                try {
                    context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {
                    }
                });
        if (isSdk17OrNewer()) {
            if (isRightToLeft())
                dialog.buttonsGravity(GravityEnum.END);
        } else {
            dialog.titleGravity(GravityEnum.END);
            dialog.contentGravity(GravityEnum.END);
        }
        dialog.show();
    }

    /**
     * Uses the same API 18 threshold as the StatFs branch in getAvailableSpace.
     */
    public boolean isLegacySdk() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    /**
     * Sets isSay2 in the private "buy" preferences. Once it is true,
     * later calls write nothing.
     */
    private void markSayShown() {
        SharedPreferences prefs = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        boolean isSay = prefs.getBoolean("isSay2", false);
        if (!isSay) {
            editor.putBoolean("isSay2", true);
            editor.apply();
        }
    }

    /**
     * The choice value decides what each button does. With 0, both buttons start MainActivity and
     * finish the current activity. With 1, they only open storage settings or close the dialog.
     * Any other value makes both buttons do nothing.
     */
    public void showMemoryDialog(final int choice) {
        MaterialDialog.Builder memoryDialog = new MaterialDialog.Builder(activity)
                .titleColorRes(R.color.colorPrimary)
                .typeface(fontMedium, fontRegular)
                .title("حافظه پر است!")
                .content("برای بارگذاری اطلاعات به" + (Config.requiredSpaceMb) + "مگابایت فضا نیاز است" +
                        "\nلطفا فضای مورد نیاز را برای اجرای صحیح برنامه خالی کنید")
                .contentColorRes(R.color.Black87P)
                .positiveText("تنظیمات حافظه")
                .positiveColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .negativeText("لغو")
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {
                        switch (choice) {
                            case 0:
                                // MainActivity is started first and storage settings second, so
                                // the settings screen opens above the new MainActivity before the
                                // current activity is finished.
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                materialDialog.cancel();
                                activity.finish();
                                break;
                            case 1:
                                activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                materialDialog.cancel();
                                break;
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {
                        switch (choice) {
                            case 0:
                                materialDialog.cancel();
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();
                                break;
                            case 1:
                                materialDialog.cancel();
                                break;
                        }

                    }
                });

        if (isSdk17OrNewer()) {
            if (isRightToLeft())
                memoryDialog.buttonsGravity(GravityEnum.END);
        } else {
            memoryDialog.titleGravity(GravityEnum.END);
            memoryDialog.contentGravity(GravityEnum.END);
        }
        memoryDialog.show();
    }

    /**
     * Calls an API 17 method, so callers check isSdk17OrNewer before using it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isRightToLeft() {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean isSdk17OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * The existence check joins Config.rootDir and "sony" with no separator added, so it relies on
     * rootDir ending in one.
     */
    public void showInstallDialog() {
        if (fileExists(Config.rootDir, "sony")) {
            final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .titleColorRes(R.color.colorAccent)
                    .typeface(fontMedium, fontRegular)
                    .title("نصب پلاگین")
                    .titleGravity(GravityEnum.CENTER)
                    .contentColorRes(R.color.Black87P)
                    .customView(R.layout.dialog_install, true)
                    .positiveColorRes(R.color.colorAccent)
                    .neutralColorRes(R.color.colorPrimary)
                    .negativeColorRes(R.color.colorPrimary)
                    .titleGravity(GravityEnum.CENTER)
                    .show();

            // These views come from the dialog_install custom layout, which is part of the dialog
            // returned by show().
            TextView txt = (TextView) dialog.findViewById(R.id.txtInstall);
            Button btn = (Button) dialog.findViewById(R.id.btnInstall);

            txt.setTypeface(fontRegular);
            btn.setTypeface(fontMedium);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // installApk gets the Context, not the Activity, which is why it sets the
                    // new-task flag. The dialog closes after the installer is asked to start.
                    installApk(context);
                    dialog.cancel();
                }
            });
        } else {
            // Without the "sony" file, the extract dialog always opens. When space is short, the
            // memory dialog with choice 1 also opens, and its buttons only open storage settings
            // or close, without finishing the activity.
            if (hasEnoughSpace()) {
                showExtractDialog();
            } else {
                showExtractDialog();
                showMemoryDialog(1);
            }
        }
    }

    /**
     * Needs a non-null activity, both to build the dialog and to give BiosCopyTask its Activity.
     */
    public void showExtractDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .titleColorRes(R.color.green_500)
                .typeface(fontMedium, fontRegular)
                .title("استخراج بازی")
                .titleGravity(GravityEnum.CENTER).
                        contentColorRes(R.color.Black87P)
                .customView(R.layout.dialog_extract, true).
                        positiveColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .show();
        TextView txt = (TextView) dialog.findViewById(R.id.txtExtract);
        Button btn = (Button) dialog.findViewById(R.id.btnExtract);

        txt.setTypeface(fontRegular);
        btn.setTypeface(fontMedium);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BiosCopyTask copyDataTask = new BiosCopyTask(activity);
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets the copy run in parallel with
                // other AsyncTasks instead of queuing on the serial default executor. The dialog
                // closes right after the task is started.
                copyDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.cancel();
            }
        });
    }

    /**
     * Positive launches the emulator in "multi" mode only when isConnected() is true, and
     * otherwise shows the Wi-Fi dialog. After a launch, the comment dialog follows unless
     * "isComment" in the "comment" preferences is true.
     */
    public void showTutorialDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .titleColorRes(R.color.green_500)
                .typeface(fontMedium, fontRegular)
                .title("راهنما")
                .titleGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.Black87P)
                .customView(R.layout.dialog_learn, true)
                .positiveColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .positiveText("اجرا")
                .negativeText("لغو")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (isConnected()) {
                            try {
                                MainActivity.launchEmulator("multi", context);
                                        // This read shares the launch's try block, so if
                                        // launchEmulator throws, the comment check and dialog are
                                        // skipped and the exception is only printed.
                                        SharedPreferences preferences = context.getSharedPreferences("comment", Context.MODE_PRIVATE);
                                if(!preferences.getBoolean("isComment",false)) {
                                    showCommentDialog();
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        } else {
                            showWifiDialog();
                        }
                    }
                })
                .show();

        final TextView step1 = (TextView) dialog.findViewById(R.id.text1);
        final TextView step2 = (TextView) dialog.findViewById(R.id.text2);
        final TextView step3 = (TextView) dialog.findViewById(R.id.text3);
        final TextView step4 = (TextView) dialog.findViewById(R.id.text4);
        final TextView step5 = (TextView) dialog.findViewById(R.id.text5);
        final TextView textEnter = (TextView) dialog.findViewById(R.id.textView);

        final ImageView image1 = (ImageView) dialog.findViewById(R.id.image1);
        final ImageView image2 = (ImageView) dialog.findViewById(R.id.image2);
        final ImageView image3 = (ImageView) dialog.findViewById(R.id.image3);
        final ImageView image4 = (ImageView) dialog.findViewById(R.id.image4);
        final ImageView image5 = (ImageView) dialog.findViewById(R.id.image5);

        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        // Writes "shouldShow" into the "multiPlayer" preferences on every toggle, matching the
        // box's current state. apply() saves the value asynchronously.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                multiPlayerPrefs = context.getSharedPreferences("multiPlayer", Context.MODE_PRIVATE);
                multiPlayerEditor = multiPlayerPrefs.edit();
                multiPlayerEditor.putBoolean("shouldShow", isChecked);
                multiPlayerEditor.apply();
            }
        });

        step1.setTypeface(fontRegular);
        step2.setTypeface(fontRegular);
        step3.setTypeface(fontRegular);
        step4.setTypeface(fontRegular);
        step5.setTypeface(fontRegular);
        textEnter.setTypeface(fontRegular);

        step1.setText("ابتدا دو گوشی را به یک مودم وای فای متصل کنید سپس در صفحه باز شده بروی اجرای بازی دو نفره کلیک نمایید.");
        step2.setText(" در دیالوگ ظاهر شده ، نفر اول ،گزینه ی بازیکن «اول (سرور)» را انتخاب کند ، و نفر دوم گزینه «بازیکن دوم» راانتخاب نماید.");
        step3.setText("سپس در صفحه ای که باز می شود بازی مورد نظر را انتخاب کنید");
        step4.setText("در دیالوگ ظاهر شده ، کد IP را برای بازیکن دوم بخوانید");
        step5.setText("بازیکن دوم کد ip را مانند شکل زیر وارد کند و گزینه ی تایید را فشار دهد تا هر دو بازیکن وارد بازی شوند");

        // Glide loads the five step drawables into their ImageViews asynchronously after the
        // dialog is already showing.
        Glide.with(context).load(R.drawable.d01).into(image1);
        Glide.with(context).load(R.drawable.d02).into(image2);
        Glide.with(context).load(R.drawable.d03).into(image3);
        Glide.with(context).load(R.drawable.d04).into(image4);
        Glide.with(context).load(R.drawable.d05).into(image5);
    }


    /**
     * Positive starts a new BiosCopyTask on the thread pool each time it is pressed. Nothing here
     * stops a second task from starting while one is still running.
     */
    public void showRedownloadDialog() {
        MaterialDialog.Builder redownloadDialog = new MaterialDialog.Builder(activity)
                .titleColorRes(R.color.colorAccent)
                .typeface(fontMedium, fontRegular)
                .title("بازنویسی فایل ها")
                .content("در صورتیکه در اجرای بازی و یا نصب پلاگین با مشکل مواجه شده اید و یا" +
                        " فایل های بازی به هر دلیلی حذف شده اند ، فایل های برنامه را دوباره " +
                        "بازنویسی نمایید .")
                .contentColorRes(R.color.Black87P)
                .positiveText("بازنویسی")
                .positiveColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .negativeText("لغو")
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {
                        new BiosCopyTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                        DialogAction dialogAction) {
                        materialDialog.cancel();
                    }
                });

        if (isSdk17OrNewer()) {
            if (isRightToLeft())
                redownloadDialog.buttonsGravity(GravityEnum.END);
        } else {
            redownloadDialog.titleGravity(GravityEnum.END);
            redownloadDialog.contentGravity(GravityEnum.END);
        }
        redownloadDialog.show();
    }

    /**
     * Joins path and name by plain string concatenation, so path must end with a separator. For
     * example, "/x/" + "sony" checks "/x/sony", while "/x" + "sony" checks "/xsony".
     */
    public static boolean fileExists(String path, String name) {
        return new File(path + name).exists();
    }

    /**
     * Built with build() and then shown. The two buttons come from the dialog_comment custom
     * layout and get their fonts and listeners after show().
     */
    public void showCommentDialog() {
        final MaterialDialog dialog =
                new MaterialDialog.Builder(activity)
                        .titleColorRes(R.color.colorAccent)
                        .typeface(fontMedium,fontRegular)
                        .titleGravity(GravityEnum.CENTER)
                        .contentColorRes(R.color.Black87P)
                        .customView(R.layout.dialog_comment, true).
                        positiveColorRes(R.color.colorAccent)
                        .neutralColorRes(R.color.colorPrimary)
                        .negativeColorRes(R.color.colorPrimary)
                        .titleGravity(GravityEnum.CENTER)
                        .build();
                dialog.show();

        Button btnComment = (Button)dialog.findViewById(R.id.btnComment);
        Button btnTelegram = (Button)dialog.findViewById(R.id.btnGoTelegram);

        btnComment.setTypeface(fontMedium);
        btnTelegram.setTypeface(fontRegular);

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the store is opened. A failure to open it is logged
                // under the "kim" tag instead of being printed.
                dialog.cancel();
                try {
                    switch ("cafebazaar") {
                        case "cafebazaar":
                            new StoreLauncher(context).openBazaarDetails();
                            break;
                        case "iranapps":
                            new StoreLauncher(context).openIranAppsComment();
                            break;
                        case "myket":
                            new StoreLauncher(context).openMyketComment();
                            break;
                    }
                }catch (Exception e) {
                    logKim("Markets "+e.toString());
                }
            }
        });

        btnTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTelegram(context);
                dialog.cancel();
            }
        });
    }
    /**
     * Opens the address in R.string.telegram_link with ACTION_VIEW. NEW_TASK is needed for a
     * non-Activity context, and SINGLE_TOP reuses a target that is already on top.
     */
    public static void openTelegram(Context context) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse( context.getString(R.string.telegram_link)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);

        } catch (Exception e) {
            // If the intent fails, for example because no app can handle the link, the static
            // showToast reports it. That toast works without an instance, so this method can be
            // called statically.
            showToast("خطا در باز کردن تلگرام", context);

        }
    }

}
