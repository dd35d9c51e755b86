package com.privatro.tekken3;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.server.ImageDownloadTask;
import com.privatro.tekken3.server.push.PushBannerActivity;
import com.privatro.tekken3.server.push.PushFullScreen;
import com.privatro.tekken3.server.push.VideoShow;
import com.privatro.tekken3.stubs.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens a push opens. */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    @Test
    public void videoShowPlaysAndOffersDownloadContactAndExit() {
        VideoShow video = startVideo("bazzar", "com.example.game");
        assertEquals("/sdcard/film.mp4", shadowOf((VideoView) video.findViewById(R.id.videoview)).getVideoPath());
        assertEquals("لطفا منتظر بمانید...", latestMaterialDialog().getContentView().getText().toString());
        assertEquals("عنوان", ((TextView) video.findViewById(R.id.title)).getText().toString());

        video.findViewById(R.id.download).performClick();
        assertStore("bazaar://details?id=com.example.game", nextStarted());

        video.findViewById(R.id.feedback).performClick();
        assertEquals("تماس با ما", latestMaterialDialog().getContentView().getText().toString());

        video.onBackPressed();
        MaterialDialog exit = latestMaterialDialog();
        assertEquals("خروج", exit.getContentView().getText().toString());
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertStore("bazaar://details?id=com.example.game", nextStarted());
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(video.isFinishing());

        TestSupport.installPackage("com.android.providers.downloads");
        startVideo("direct", "http://downloads.example/game.apk").findViewById(R.id.download).performClick();
        DownloadManager dm = (DownloadManager) TestSupport.context().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://downloads.example/game.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        startVideo("other", "x").findViewById(R.id.download).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("دانلود منیجر"));

        // a video that cannot be played lets the loading dialog go
        VideoShow unplayable = startVideo("bazzar", "com.example.game");
        MaterialDialog loading = latestMaterialDialog();
        shadowOf((VideoView) unplayable.findViewById(R.id.videoview)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pushFullScreenShowsFilesAndTextsAndOpensStore() throws Exception {
        File folder = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.privatro.tekken3/download/");
        folder.mkdirs();
        File icon = new File(folder, ImageDownloadTask.imageFiles[0]);
        File bannerFile = new File(folder, ImageDownloadTask.imageFiles[1]);
        Files.write(icon.toPath(), PNG);
        Files.write(bannerFile.toPath(), PNG);
        try {
            showFullScreen();
        } finally {
            icon.delete();
            bannerFile.delete();
        }
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void showFullScreen() throws Exception {
        Intent intent = new Intent(TestSupport.context(), PushFullScreen.class)
                .putExtra("title", "عنوان").putExtra("alert", "متن").putExtra("appname", "بازی")
                .putExtra("uri", "bazaar://details?id=com.example.game");
        PushFullScreen screen = Robolectric.buildActivity(PushFullScreen.class, intent).setup().get();
        ImageView banner = (ImageView) screen.findViewById(R.id.img_banner);
        TestSupport.waitFor(() -> banner.getDrawable() != null, 5000);

        assertNotNull(banner.getDrawable());
        assertEquals("عنوان", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("متن", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        assertEquals("بازی", ((TextView) screen.findViewById(R.id.textAppName)).getText().toString());
        Rect name = bounds(screen.findViewById(R.id.textAppName));
        Rect icon = bounds(screen.findViewById(R.id.fab_app_icon));
        assertTrue(name.height() > 0 && icon.height() > 0);
        assertFalse(Rect.intersects(name, icon));
        screen.findViewById(R.id.img_download).performClick();
        assertStore("bazaar://details?id=com.example.game", nextStarted());
        screen.findViewById(R.id.fabDownload).performClick();
        assertStore("bazaar://details?id=com.example.game", nextStarted());
    }

    @Test
    public void pushBannerShowsTheOfferAndGoActsByType() throws Exception {
        Files.write(new File(served.getRoot(), "banner.png").toPath(), PNG);
        StubServer server = TestSupport.startServer(served.getRoot());
        try {
            Intent intent = bannerIntent("bazzar").putExtra("banner", "http://downloads.example/banner.png")
                    .putExtra("title", "عنوان").putExtra("alert", "<b>متن</b>").putExtra("isHtml", "1")
                    .putExtra("txtBtn", "نصب").putExtra("txtColorBtn", "#ff0000");
            PushBannerActivity banner = Robolectric.buildActivity(PushBannerActivity.class, intent).setup().get();
            ImageView image = (ImageView) banner.findViewById(R.id.imgBanner);
            // Picasso batches its answers after 200 ms of the (paused) clock.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            assertNotNull(image.getDrawable());
            assertEquals("عنوان", ((TextView) banner.findViewById(R.id.titlePush)).getText().toString());
            assertEquals("متن", ((TextView) banner.findViewById(R.id.DescriptionPush)).getText().toString());
            Button go = (Button) banner.findViewById(R.id.btnGo);
            assertEquals("نصب", go.getText().toString());
            assertEquals(Color.RED, ((ColorDrawable) go.getBackground()).getColor());
            go.performClick();
            assertStore("bazaar://details?id=com.example.game", nextStarted());
            assertTrue(banner.isFinishing());
        } finally {
            server.stop();
        }

        Intent browser = goOnBanner(bannerIntent("browser").putExtra("uri2", "http://example.com/page"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/page", browser.getDataString());

        Intent telegram = goOnBanner(bannerIntent("telegram").putExtra("uri2", "tg://resolve?domain=x"));
        assertEquals("tg://resolve?domain=x", telegram.getDataString());
        assertEquals("org.telegram.messenger", telegram.getPackage());

        PushBannerActivity closed = Robolectric.buildActivity(PushBannerActivity.class, bannerIntent("bazzar")).setup().get();
        closed.findViewById(R.id.btnClose).performClick();
        assertTrue(closed.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void unknownBannerTypeOnlyCloses() {
        assertNull(goOnBanner(bannerIntent("unknown")));
    }

    private static VideoShow startVideo(String status, String uri) {
        Intent intent = new Intent(TestSupport.context(), VideoShow.class)
                .putExtra("title2", "عنوان").putExtra("alert2", "متن").putExtra("uri2", uri)
                .putExtra("status", status).putExtra("film", "/sdcard/film.mp4").putExtra("appname", "game.apk");
        return Robolectric.buildActivity(VideoShow.class, intent).setup().get();
    }

    private static Intent bannerIntent(String type) {
        return new Intent(TestSupport.context(), PushBannerActivity.class)
                .putExtra("type", type).putExtra("uri2", "com.example.game");
    }

    /** Clicks Go on a banner screen; checks the screen closes and returns the intent it sent. */
    private static Intent goOnBanner(Intent intent) {
        Activity banner = Robolectric.buildActivity(PushBannerActivity.class, intent).setup().get();
        banner.findViewById(R.id.btnGo).performClick();
        assertTrue(banner.isFinishing());
        return nextStarted();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MaterialDialog latestMaterialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertStore(String data, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data, intent.getDataString());
        assertEquals("com.farsitel.bazaar", intent.getPackage());
    }
}
