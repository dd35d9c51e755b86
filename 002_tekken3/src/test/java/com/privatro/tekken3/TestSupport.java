package com.privatro.tekken3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.privatro.tekken3.helpers.Config;
import com.privatro.tekken3.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: fresh game paths under Robolectric's storage, the emulator app as an
 * installed package, the server stand-in, and waiting for answers that arrive on the main looper.
 */
public final class TestSupport {

    public static final String EMULATOR = "com.bazikade.emulator";

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points Config at this test's external storage, as the app computes it at start. */
    public static void resetConfig() {
        Config.rootDir = Environment.getExternalStorageDirectory().getPath() + "/bazikadeh/";
        Config.archiveName = "Tekken3.7z";
        Config.gameImageName = "Tekken3.bin";
        Config.archivePath = Config.rootDir + Config.archiveName;
        Config.gameImagePath = Config.rootDir + Config.gameImageName;
        Config.showSplash = false;
        Config.requiredSpaceMb = 50;
        new File(Config.rootDir).mkdirs();
    }

    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /** The server stand-in on port 80, serving the files of folder. */
    public static StubServer startServer(File folder) throws Exception {
        return StubServer.start(StubServer.DEFAULT_PORT, folder);
    }

    /** Lets background work finish and runs what it posted to the main looper. */
    public static void waitFor(Condition condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean met() throws Exception;
    }
}
