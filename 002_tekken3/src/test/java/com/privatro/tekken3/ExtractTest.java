package com.privatro.tekken3;

import com.privatro.tekken3.helpers.AssetExtractor;
import com.privatro.tekken3.helpers.Config;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExtractTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.resetConfig();
    }

    @Test
    public void droid7zUnpacksFilesInFolders() throws Exception {
        File archive = temp.newFile("game.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            out.putArchiveEntry(out.createArchiveEntry(temp.newFolder("data"), "data"));
            out.closeArchiveEntry();
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("data/game.bin");
            out.putArchiveEntry(entry);
            out.write("disc image".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        File dest = temp.newFolder("dest");

        Droid7z.extract(dest.getPath(), archive.getPath());

        assertEquals("disc image", new String(Files.readAllBytes(new File(dest, "data/game.bin").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void assetExtractorExtractsOnlyOrCopiesAssetsFirst() throws Exception {
        File sony = new File(Config.rootDir, "sony");
        File bios = new File(Config.biosDir, "SCPH1001.bin");
        File cheats = new File(Config.cheatsDir, "SLPS_013.00.txt");
        File image = new File(Config.rootDir, "Tekken3.bin");
        bios.delete();
        cheats.delete();
        try (InputStream in = TestSupport.context().getAssets().open("Tekken3.7z")) {
            Files.copy(in, new File(Config.archivePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        new AssetExtractor(TestSupport.context(), null, "7z");
        assertTrue(image.exists());
        assertFalse(sony.exists() || bios.exists() || cheats.exists());

        image.delete();
        new File(Config.archivePath).delete();
        new AssetExtractor(TestSupport.context(), null, null);
        assertTrue(sony.exists() && bios.exists() && cheats.exists() && image.exists());
    }
}
