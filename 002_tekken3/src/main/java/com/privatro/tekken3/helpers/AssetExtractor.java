/*
 * Copies four bundled asset files onto external storage and passes the game archive to
 * Droid7z.extract, all from inside the constructor. The mode string picks the route: null or "all"
 * runs the full copy followed by extraction, "7z" only extracts an archive already in place, and
 * any other value does nothing. Target directories come from Config and are created on demand.
 * Copy and extract failures are caught and printed at each level, so they do not reach the caller.
 */
package com.privatro.tekken3.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.privatro.tekken3.Droid7z;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetExtractor {

    private Activity activity;
    private Context context;

    public AssetExtractor(Context context, Activity activity, String mode) {
        this.context = context;
        this.activity = activity;

        GameSetupHelper.logMessage("Exception wichwichwich = " + mode);

        try{
            if(mode == null){
                this.copyAssetsAndExtract();
            }else{
                // A switch on a String throws on a null value, which is why null is handled before
                // this switch.
                switch (mode) {
                    case "all":
                        this.copyAssetsAndExtract();
                        break;
                    case "7z":
                        this.extract7z();
                        break;
                }
            }


        }catch (Exception e){
            GameSetupHelper.logMessage("Exception eeee = " + e.toString());
            e.printStackTrace();
        }

    }
    /**
     * Same as passing a null mode: it always runs the full copy-and-extract route.
     */
    public AssetExtractor(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        try{

            this.copyAssetsAndExtract();


        }catch (Exception e){
            GameSetupHelper.logMessage("Exception eeee = " + e.toString());
            e.printStackTrace();
        }

    }

    private void extract7z(){
        File dest = new File(Config.rootDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }

        try {
            GameSetupHelper.logDebug("action2 = " + Config.archivePath);
            Droid7z.extract(Config.rootDir, Config.archivePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyAssetsAndExtract(){
        File dest = new File(Config.rootDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }

        // Copy failures are caught here so the extraction step below still runs.
        try {
            this.copyAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Extraction is attempted only when the archive file is present in rootDir, which may
            // not hold after a failed copy.
            if (GameSetupHelper.fileExists(Config.rootDir, Config.archiveName)) {
                Droid7z.extract(Config.rootDir, Config.archivePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void copyAssets() {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;



        // SCPH1001.bin goes to Config.biosDir, SLPS_013.00.txt to Config.cheatsDir, and the
        // archive and "sony" to rootDir. Each file is copied on its own, so a failed open or write
        // is logged and the loop moves on to the next file.
        String[] files = {Config.archiveName, "sony", "SCPH1001.bin", "SLPS_013.00.txt"};

        for(String filename : files) {

            try {
                in = assetManager.open(filename);
                File outFile;
                if(filename.equals("SCPH1001.bin")){
                    File biosDir = new File(Config.biosDir);
                    if (!biosDir.exists()) {
                        biosDir.mkdirs();
                    }
                    outFile = new File(Config.biosDir, filename);
                }else if(filename.equals("SLPS_013.00.txt")){
                    File cheatsDir = new File(Config.cheatsDir);
                    if (!cheatsDir.exists()) {
                        cheatsDir.mkdirs();
                    }
                    outFile = new File(Config.cheatsDir, filename);
                }else{
                    GameSetupHelper.logDebug("filename  = =" + filename);
                    outFile = new File(Config.rootDir, filename);
                }
                // FileOutputStream creates or truncates the target, so running the copy again
                // overwrites earlier files instead of appending to them.
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }finally {
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        // read returns -1 at end of stream. Only the bytes actually read are written, so a final
        // partial chunk, such as 300 of 1024 bytes, is copied without trailing leftovers.
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }

    }


}
