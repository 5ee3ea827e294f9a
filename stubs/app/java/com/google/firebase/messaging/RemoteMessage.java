package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message: b is the message's data bundle; c is its
 * string map, null until the reader builds it from b.
 */
public class RemoteMessage {
    public Bundle b;
    public Map<String, String> c;

    public RemoteMessage(Bundle data) {
        b = data;
    }
}
