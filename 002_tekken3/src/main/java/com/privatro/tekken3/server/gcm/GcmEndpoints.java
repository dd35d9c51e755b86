/*
 * Holds the registration endpoint URL that GcmRegistrar posts to, built from a fixed base and a
 * script name.
 */
package com.privatro.tekken3.server.gcm;

public class GcmEndpoints {

    public static final String registerUrl =
            buildUrl("registerGCM.php");

    private static String buildUrl(String phpFile) {
        return "http://apps.example/push/" + phpFile;
    }
}
