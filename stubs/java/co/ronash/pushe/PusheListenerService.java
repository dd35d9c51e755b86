// Stand-in for the Pushe push service's client, which no registry serves: a service that, started with
// the extra "json" (the message) and optionally "meta", hands both to onMessageReceived.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {

    public abstract void onMessageReceived(JSONObject message, JSONObject meta);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra("json");
        if (json != null) {
            String meta = intent.getStringExtra("meta");
            try {
                onMessageReceived(new JSONObject(json), meta == null ? new JSONObject() : new JSONObject(meta));
            } catch (JSONException e) {
                Log.e("Pushe", "bad message: " + e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
