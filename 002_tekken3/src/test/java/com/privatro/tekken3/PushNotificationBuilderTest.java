package com.privatro.tekken3;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.privatro.tekken3.server.push.PushBannerActivity;
import com.privatro.tekken3.server.push.PushFullScreen;
import com.privatro.tekken3.server.push.PushNotificationBuilder;
import com.privatro.tekken3.server.push.VideoShow;
import com.privatro.tekken3.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PushNotificationBuilder acts on a push by its mode ("wiche") for the markets it serves. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationBuilderTest {

    private static final String ICON = "http://downloads.example/icon.png";
    private static final String BANNER = "http://downloads.example/banner.png";
    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2};

    private final Application app = (Application) TestSupport.context();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File served = new File(app.getCacheDir(), "served");
        served.mkdirs();
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB), "png", new File(served, "icon.png"));
        ImageIO.write(new BufferedImage(96, 48, BufferedImage.TYPE_INT_ARGB), "png", new File(served, "banner.png"));
        Files.write(new File(served, "game.apk").toPath(), APK);
        server = TestSupport.startServer(served);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A push of mode for the "cafebazzar" market, with the given key/value pairs. */
    private static String push(int mode, String... pairs) throws Exception {
        JSONObject push = new JSONObject().put("wiche", mode).put("market", "cafebazzar");
        for (int i = 0; i < pairs.length; i += 2) {
            push.put(pairs[i], pairs[i + 1]);
        }
        return push.toString();
    }

    @Test
    public void notificationModesPostTheirNotifications() throws Exception {
        new PushNotificationBuilder(app, push(4, "title2", "content", "alert2", "a", "uri2", "https://example.org/",
                "icon", ICON, "style", "2", "contentStyle", "long text", "sub", "s"));
        new PushNotificationBuilder(app, push(8, "contactUs", "feedBack", "title2", "contact", "alert2", "a"));
        new PushNotificationBuilder(app, push(11, "market", "all", "title2", "default", "alert2", "a"));
        new PushNotificationBuilder(app, push(12, "title2", "custom", "alert2", "a", "icon", ICON,
                "banner", BANNER, "color", "#336699", "txtColor", "#ffffff"));
        TestSupport.waitFor(() -> notifications().size() == 4, 10000);

        Notification content = find("content");
        assertEquals("long text", content.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(content.getLargeIcon());
        assertEquals(1, shadowOf(find("contact").contentIntent).getSavedIntent().getIntExtra("wich", 0));
        assertEquals(3, shadowOf(find("default").contentIntent).getSavedIntent().getIntExtra("wich", 0));
        assertNotNull(find("custom").contentView);
    }

    @Test
    public void intentModesOpenTheirTargets() throws Exception {
        new PushNotificationBuilder(app, push(1, "package", "com.privatro.tekken3"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("bazaar://details?id=com.privatro.tekken3", store.getDataString());
        assertEquals("com.farsitel.bazaar", store.getPackage());

        new PushNotificationBuilder(app, push(2, "telegram", "tg://resolve?domain=tekken", "telegram2", "https://t.me/tekken"));
        Intent telegram = shadowOf(app).getNextStartedActivity();
        assertEquals("tg://resolve?domain=tekken", telegram.getDataString());
        assertEquals("org.telegram.messenger", telegram.getPackage());

        new PushNotificationBuilder(app, push(3, "browser", "https://example.org/"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/", browser.getDataString());
        assertEquals("com.android.browser", browser.getPackage());

        new PushNotificationBuilder(app, push(5, "title2", "video", "alert2", "a", "uri2", "u", "status", "bazzar",
                "film", "https://example.org/film.mp4", "appname", "n"));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoShow.class.getName(), video.getComponent().getClassName());
        assertEquals("https://example.org/film.mp4", video.getStringExtra("film"));
        assertEquals("bazzar", video.getStringExtra("status"));

        new PushNotificationBuilder(app, push(14, "banner", BANNER, "title2", "banner", "alert2", "a", "uri2", "u",
                "type", "browser", "txtBtn", "go"));
        Intent banner = shadowOf(app).getNextStartedActivity();
        assertEquals(PushBannerActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("banner", banner.getStringExtra("title"));
        assertEquals("browser", banner.getStringExtra("type"));
        assertEquals("go", banner.getStringExtra("txtBtn"));
    }

    @Test
    public void telegramAndBrowserMissingFallBack() throws Exception {
        shadowOf(app).checkActivities(true);
        ComponentName firefox = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
        TestSupport.installPackage(firefox.getPackageName());
        ResolveInfo firefoxInfo = new ResolveInfo();
        firefoxInfo.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(firefox);
        IntentFilter bookmark = new IntentFilter("org.mozilla.gecko.BOOKMARK");
        bookmark.addCategory(Intent.CATEGORY_LAUNCHER);
        bookmark.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(firefox, bookmark);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/tekken")), firefoxInfo);

        new PushNotificationBuilder(app, push(2, "telegram", "tg://resolve?domain=tekken", "telegram2", "https://t.me/tekken"));
        Intent telegram = shadowOf(app).getNextStartedActivity();
        assertEquals("https://t.me/tekken", telegram.getDataString());
        assertNull(telegram.getPackage());

        new PushNotificationBuilder(app, push(3, "browser", "https://example.org/"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(firefox, browser.getComponent());
        assertEquals("https://example.org/", browser.getDataString());
    }

    @Test
    public void fullScreenModeDownloadsImagesThenOpensPushFullScreen() throws Exception {
        new PushNotificationBuilder(app, push(10, "banner", BANNER, "title2", "full", "alert2", "a", "uri2", "u",
                "icon", ICON, "appname", "n"));
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(PushFullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals("full", full.getStringExtra("title"));
    }

    @Test
    public void apkModeDownloadsThenOpensInstaller() throws Exception {
        new PushNotificationBuilder(app, push(13, "uri2", "http://downloads.example/game.apk", "nameAPK", "game.apk"));
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void otherMarketIgnoredModesAndLogModeShowNothing() throws Exception {
        new PushNotificationBuilder(app, push(11, "market", "myket", "title2", "t", "alert2", "a"));
        new PushNotificationBuilder(app, push(6, "title2", "t", "alert2", "a", "package", "p", "uri2", "u"));
        new PushNotificationBuilder(app, push(7, "title2", "t", "alert2", "a", "package", "p", "uri2", "u"));
        new PushNotificationBuilder(app, push(9, "URL", "https://example.org/", "title2", "t", "alert2", "a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification find(String title) {
        for (Notification n : notifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        throw new AssertionError("no notification titled " + title);
    }
}
