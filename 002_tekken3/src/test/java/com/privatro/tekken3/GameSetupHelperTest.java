package com.privatro.tekken3;

import android.app.Activity;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.helpers.Config;
import com.privatro.tekken3.helpers.GameSetupHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the main screen's jobs rest on: sizes, file checks, space, the emulator check and the
 * choice between the install and the extract dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSetupHelperTest {

    @Before
    public void setUp() {
        TestSupport.resetConfig();
    }

    @Test
    public void formatSizeDividesBy1024AtMostTwiceAndTruncates() {
        assertEquals(500, GameSetupHelper.formatSize(500));
        assertEquals(1023, GameSetupHelper.formatSize(1023));
        assertEquals(2, GameSetupHelper.formatSize(2048));
        assertEquals(1023, GameSetupHelper.formatSize(1048575));
        assertEquals(3, GameSetupHelper.formatSize(3145728));
        assertEquals(1, GameSetupHelper.formatSize(1572864));
        assertEquals(2048, GameSetupHelper.formatSize(2147483648L));
    }

    @Test
    public void fileExistsJoinsPathAndNameWithoutSeparator() throws Exception {
        new File(Config.rootDir, "sony").createNewFile();
        assertTrue(GameSetupHelper.fileExists(Config.rootDir, "sony"));
        assertFalse(GameSetupHelper.fileExists(Config.rootDir.substring(0, Config.rootDir.length() - 1), "sony"));
        assertFalse(GameSetupHelper.fileExists(Config.rootDir, "Tekken3.7z"));
    }

    @Test
    public void hasEnoughSpaceComparesFreeAndGameMegabytesWithRetryCount() throws Exception {
        // 12,800 blocks of 4,096 bytes: 50 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 12800, 12800, 12800);
        Config.requiredSpaceMb = 50;
        assertTrue(GameSetupHelper.hasEnoughSpace());
        Config.requiredSpaceMb = 51;
        assertFalse(GameSetupHelper.hasEnoughSpace());
        // the archive already in place counts as space, in whole megabytes: 512 KB is none, not 512
        try (RandomAccessFile archive = new RandomAccessFile(Config.archivePath, "rw")) {
            archive.setLength(524288);
        }
        assertFalse(GameSetupHelper.hasEnoughSpace());
        try (RandomAccessFile archive = new RandomAccessFile(Config.archivePath, "rw")) {
            archive.setLength(1048576);
        }
        assertTrue(GameSetupHelper.hasEnoughSpace());
        // half a megabyte free is no megabyte, not 512
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 128, 128, 128);
        assertFalse(GameSetupHelper.hasEnoughSpace());
    }

    @Test
    public void isPackageInstalledOnlyForInstalledPackage() {
        assertFalse(GameSetupHelper.isPackageInstalled(TestSupport.EMULATOR, TestSupport.context()));
        TestSupport.installPackage(TestSupport.EMULATOR);
        assertTrue(GameSetupHelper.isPackageInstalled(TestSupport.EMULATOR, TestSupport.context()));
    }

    @Test
    public void showInstallDialogInstallsPluginFileElseExtractsWithMemoryWarning() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameSetupHelper helper = new GameSetupHelper(activity, activity);

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        helper.showInstallDialog();
        assertEquals("استخراج بازی", latestTitle());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
        helper.showInstallDialog();
        assertEquals("حافظه پر است!", latestTitle());

        new File(Config.rootDir, "sony").createNewFile();
        helper.showInstallDialog();
        assertEquals("نصب پلاگین", latestTitle());
    }

    private static String latestTitle() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }
}
