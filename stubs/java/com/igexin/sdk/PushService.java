/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushService (Getui is not served by Maven): the
 * service the app subclasses and hands to PushManager.initialize. Here it does nothing; there is no
 * Getui connection.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
