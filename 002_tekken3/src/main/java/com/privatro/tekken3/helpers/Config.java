/*
 * Holds app-wide static settings: storage paths under external storage, asset file names, and size
 * values and feature flags that other classes read.
 */
package com.privatro.tekken3.helpers;

import android.os.Environment;

public class Config {
    public static boolean debugMode = false;
    public static boolean autoUpdate = false;
    /**
     * Ends with a slash so file names can be appended directly. For example, archivePath resolves
     * to the external storage path followed by /bazikadeh/Tekken3.7z.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/bazikadeh/";
    public static final String biosDir = Environment.getExternalStorageDirectory().getPath() + "/dorronex/bios/";
    public static final String cheatsDir = Environment.getExternalStorageDirectory().getPath() + "/dorronex/cheats/";

    public static String gameImageName = "Tekken3.bin";
    public static String archiveName = "Tekken3.7z";
    public static int requiredSpaceMb = 50;
    public static boolean multiPlayerEnabled = true;
    /**
     * archivePath and gameImagePath are built once, when the class loads. Changing rootDir or
     * archiveName later does not update them.
     */
    public static String archivePath = rootDir + archiveName;
    public static String gameImagePath = rootDir + gameImageName;
    public static boolean showSplash = false;

    public static int dataSizeMb = 170;
    public static int englishDataSizeMb = 90;
    public static int farsiDataSizeMb = 170;
}
