package com.privatro.tekken3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.downloadGame.BoundServiceDownloadDB;
import com.privatro.tekken3.downloadGame.ReceiverClickedNotification;
import com.privatro.tekken3.helpers.Config;
import com.privatro.tekken3.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE;
import static android.app.DownloadManager.COLUMN_ID;
import static android.app.DownloadManager.EXTRA_DOWNLOAD_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    private static final String GAME = "Winning_Eleven_3_En.7z";
    private static final String FAILED = "خطا، چند دقیقه دیگر مجددا تلاش فرمایید";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ServiceController<BoundServiceDownloadDB> service;
    private StubServer server;
    private File served;
    private File image;
    private MaterialDialog dialog;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConfig();
        Config.showSplash = true;
        MainActivity.downloadInProgress = false;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        TestSupport.installPackage(TestSupport.EMULATOR);
        service = Robolectric.buildService(BoundServiceDownloadDB.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(TestSupport.context(), BoundServiceDownloadDB.class), service.get().onBind(new Intent()));
        File folder = temp.newFolder("server");
        served = new File(folder, GAME);
        copyAsset(served);
        server = TestSupport.startServer(folder);
        image = new File(Config.rootDir, "Tekken3.bin");
    }

    @After
    public void tearDown() {
        Config.showSplash = false;
        server.stop();
        service.destroy();
    }

    @Test
    public void wayOneDownloadsExtractsAndReportsSuccess() throws Exception {
        chooseAndOpenDownload(R.id.btnOne);
        assertEquals("Winning Eleven 3.bin", Config.gameImageName);
        assertEquals("دانلود بازی", dialog.getTitleView().getText().toString());

        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> " با موفقیت دریافت شد ".equals(lastToast()), 10000);

        assertEquals(" با موفقیت دریافت شد ", lastToast());
        assertTrue(image.exists());
        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(" با موفقیت دریافت شد ", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void wayOneUnreachableServerFailsThenNextTapDownloads() throws Exception {
        server.stop();
        chooseAndOpenDownload(R.id.btnOne);
        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> FAILED.equals(lastToast()), 10000);
        assertEquals(FAILED, lastToast());

        server = TestSupport.startServer(served.getParentFile());
        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> image.exists(), 10000);
        assertTrue(image.exists());
    }

    @Test
    public void wayOneSecondTapCancelsAndUnservedNameFails() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(served, "rw")) {
            big.setLength(1L << 30);
        }
        chooseAndOpenDownload(R.id.btnOne);
        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> shadowOf(notifications()).size() > 0, 10000);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(ReceiverClickedNotification.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        dialog.findViewById(R.id.btnDownload).performClick();
        final File part = new File(Config.archivePath + ".tmp");
        TestSupport.waitFor(() -> !part.exists(), 5000);
        assertFalse(part.exists() || new File(Config.archivePath).exists());
        assertEquals(0, shadowOf(notifications()).size());

        chooseAndOpenDownload(R.id.btnTwo);
        assertEquals("Winning_Eleven_3_Farsi.7z", Config.archiveName);
        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> FAILED.equals(lastToast()), 10000);
        assertEquals(FAILED, lastToast());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void wayTwoSystemDownloadCancelsThenRenamesAndExtracts() throws Exception {
        MainActivity activity = chooseAndOpenDownload(R.id.btnOne);
        android.app.DownloadManager manager = (android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        File part = new File(Config.rootDir, GAME + ".temp");
        dialog.findViewById(R.id.raBtnWay2).performClick();

        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> shadowManager.getRequestCount() == 1, 10000);
        long first = onlyId(manager);
        assertEquals("http://downloads.example/" + GAME, shadowOf(shadowManager.getRequest(first)).getUri().toString());
        dialog.findViewById(R.id.btnDownload).performClick();
        assertEquals(0, shadowManager.getRequestCount());
        assertEquals("عملیات دانلود با شکست مواجه شد", lastToast());
        Files.write(part.toPath(), new byte[10]);
        complete(activity, first);
        assertFalse(part.exists());

        dialog.findViewById(R.id.btnDownload).performClick();
        TestSupport.waitFor(() -> shadowManager.getRequestCount() == 1, 10000);
        long second = onlyId(manager);
        assertEquals(part.getPath(), shadowOf(shadowManager.getRequest(second)).getDestination().getPath());
        copyAsset(part);
        complete(activity, second);
        TestSupport.waitFor(() -> image.exists(), 10000);
        assertTrue(image.exists() && new File(Config.archivePath).exists() && !part.exists());
    }

    @Test
    public void notificationTapReopensMainScreenWithDownloadDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        new ReceiverClickedNotification().onReceive(TestSupport.context(), new Intent("cliked_notifi"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("value", started.getStringExtra("key"));

        Robolectric.buildActivity(MainActivity.class, started).setup();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("دانلود بازی", dialog.getTitleView().getText().toString());
    }

    /** Play, then a button of the choose dialog; leaves the download dialog in dialog. */
    private MainActivity chooseAndOpenDownload(int button) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnPlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestSupport.waitFor(() -> true, 0);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return activity;
    }

    private static void complete(MainActivity activity, long id) throws Exception {
        activity.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
        TestSupport.waitFor(() -> true, 0);
    }

    private static long onlyId(android.app.DownloadManager manager) {
        try (Cursor cursor = manager.query(new android.app.DownloadManager.Query())) {
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        }
    }

    private static void copyAsset(File target) throws Exception {
        try (InputStream in = TestSupport.context().getAssets().open("Tekken3.7z")) {
            Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
