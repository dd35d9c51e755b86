package com.privatro.tekken3;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.helpers.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.privatro.tekken3.TestSupport.EMULATOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's actions (play, two players, emulator settings, other games, Telegram, drawer, back),
 * each started by a click on the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActionsTest {

    private static final String BAZAAR = "com.farsitel.bazaar";
    private static final ComponentName EMULATOR_MAIN = new ComponentName(EMULATOR, "com.dorronex.dorroNex.dorroNex");

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetConfig();
        // about 390 MB free, more than Config.requiredSpaceMb asks for
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MainActivity.downloadInProgress = false;
    }

    @Test
    public void playLaunchesEmulatorWithImage() throws Exception {
        TestSupport.installPackage(EMULATOR);
        new File(Config.gameImagePath).createNewFile();
        Intent intent = click(R.id.btnPlay);
        assertEquals(EMULATOR_MAIN, intent.getComponent());
        assertEquals(Config.gameImagePath, intent.getStringExtra("com.dorronex.dorroNex.isoName"));
        assertEquals("0", intent.getStringExtra("com.dorronex.dorroNex.gui"));
    }

    @Test
    public void playWithoutImageExtractsBundledArchive() throws Exception {
        TestSupport.installPackage(EMULATOR);
        assertNull(click(R.id.btnPlay));
        MaterialDialog extract = latestDialog();
        assertEquals("استخراج بازی", extract.getTitleView().getText().toString());
        extract.findViewById(R.id.btnExtract).performClick();
        waitForCopy();
        assertTrue(new File(Config.rootDir, "Tekken3.bin").isFile());
    }

    @Test
    public void playWithoutEmulatorOffersPluginInstall() throws Exception {
        new File(Config.rootDir, "sony").createNewFile();
        assertNull(click(R.id.btnPlay));
        MaterialDialog install = latestDialog();
        assertEquals("نصب پلاگین", install.getTitleView().getText().toString());
        install.findViewById(R.id.btnInstall).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(Config.rootDir, "sony")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void twoPlayersShowsTutorialUntilTickedThenLaunchesWithoutImage() throws Exception {
        TestSupport.installPackage(EMULATOR);
        new File(Config.gameImagePath).createNewFile();
        assertNull(click(R.id.btnMultiPlayer));
        MaterialDialog tutorial = latestDialog();
        assertEquals("راهنما", tutorial.getTitleView().getText().toString());
        tutorial.findViewById(R.id.checkbox).performClick();
        assertTrue(activity.getSharedPreferences("multiPlayer", 0).getBoolean("shouldShow", false));
        tutorial.dismiss();

        Intent intent = click(R.id.btnMultiPlayer);
        assertEquals(EMULATOR_MAIN, intent.getComponent());
        assertFalse(intent.hasExtra("com.dorronex.dorroNex.isoName"));
    }

    @Test
    public void emulatorSettingsOpensPreferencesOrInstallDialog() throws Exception {
        new File(Config.rootDir, "sony").createNewFile();
        assertNull(click(R.id.btnSetting));
        assertEquals("نصب پلاگین", latestDialog().getTitleView().getText().toString());

        TestSupport.installPackage(EMULATOR);
        Intent intent = click(R.id.btnSetting);
        assertEquals(new ComponentName(EMULATOR, "com.dorronex.dorroNex.dorroNexPreferences"), intent.getComponent());
    }

    @Test
    public void otherGamesOpensBazaarAuthorPageOrToasts() {
        Intent intent = click(R.id.btnOtherGame);
        assertEquals(BAZAAR, intent.getPackage());
        assertTrue(intent.getDataString().startsWith("bazaar://collection?slug=by_author&aid="));

        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(click(R.id.btnOtherGame));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telegramOpensChannelLink() {
        Intent intent = click(R.id.btnTelagram);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.telegram_link), intent.getDataString());
    }

    @Test
    public void drawerOpensFromMenuAndRowsRateAboutShare() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        settle();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));

        Intent rate = clickDrawerRow(1);
        assertEquals(BAZAAR, rate.getPackage());
        assertEquals("bazaar://details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals(About.class.getName(), clickDrawerRow(2).getComponent().getClassName());

        assertNull(clickDrawerRow(3));
        MaterialDialog share = latestDialog();
        assertEquals(2, share.getItems().size());
        share.getRecyclerView().getChildAt(0).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_to_friend_cafe) + activity.getPackageName() + "&ref=share",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerRewriteCopiesGameFilesAgain() throws Exception {
        assertNull(clickDrawerRow(4));
        MaterialDialog rewrite = latestDialog();
        assertEquals("بازنویسی فایل ها", rewrite.getTitleView().getText().toString());
        rewrite.getActionButton(DialogAction.POSITIVE).performClick();
        waitForCopy();
        assertTrue(new File(Config.rootDir, "Tekken3.bin").isFile());
    }

    @Test
    public void drawerExitRefusedWhileDownloadingCommentsOrFinishes() {
        MainActivity.downloadInProgress = true;
        clickDrawerRow(5);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("در حال دانلود ،برنامه  نباید بسته شود", toast.getText().toString());
        MainActivity.downloadInProgress = false;

        clickDrawerRow(5);
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(BAZAAR, shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.getSharedPreferences("buy", 0).getBoolean("isSay2", false));

        clickDrawerRow(5);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesDrawerElseOpensCommercialAndFinishes() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        settle();
        activity.onBackPressed();
        settle();
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertEquals(CommercialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent clickDrawerRow(int position) {
        RecyclerView rows = activity.findViewById(R.id.main_recyclerview);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so a second of them is drawn here. */
    private void settle() {
        View decor = activity.getWindow().getDecorView();
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas());
        }
    }

    /** Waits for BiosCopyTask: its progress dialog closes when the copy and the extraction are done. */
    private static void waitForCopy() throws Exception {
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> !progress.isShowing(), 10000);
    }
}
