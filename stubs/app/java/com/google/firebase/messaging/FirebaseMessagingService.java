package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's messaging service: the device hands it each message
 * through onMessageReceived and each new token through onNewToken; both are for the app to
 * override.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message has arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The device has a new token. */
    public void onNewToken(String token) {
    }
}
