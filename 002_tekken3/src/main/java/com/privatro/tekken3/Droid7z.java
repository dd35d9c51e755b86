package com.privatro.tekken3;

import com.privatro.tekken3.helpers.GameSetupHelper;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Unpacks a 7z archive into a folder, folders included.
 */
public class Droid7z {

    public static void extract(String destDir, String archivePath) throws IOException {
        GameSetupHelper.logDebug("extract " + archivePath + " to " + destDir);
        try (SevenZFile archive = new SevenZFile(new File(archivePath))) {
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = archive.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
