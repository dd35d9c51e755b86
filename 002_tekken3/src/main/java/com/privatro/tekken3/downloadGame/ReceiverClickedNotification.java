/*
 * Handles taps on download notifications: a broadcast with the "cliked_notifi" action is forwarded
 * inside the app through LocalBroadcastManager, and MainActivity opens only when that forward is
 * delivered.
 */
package com.privatro.tekken3.downloadGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.privatro.tekken3.MainActivity;
import com.privatro.tekken3.helpers.GameSetupHelper;

public class ReceiverClickedNotification extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        GameSetupHelper.logLion("ReceiverClickedNotification");
        if(intent != null && intent.getAction().equals("cliked_notifi")) {
            Intent localIntent = new Intent(intent.getAction());
            GameSetupHelper.logLion("intent.getAction()");
            localIntent.putExtra("key", "value");
            // sendBroadcast returns true only if a registered local receiver matched; NEW_TASK is
            // needed to start an activity from a receiver's context.
            if (LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent)) {
                GameSetupHelper.logLion("LocalBroadcastManager");
                Intent i =new Intent(context,MainActivity.class);
                i.putExtra("key","value");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
