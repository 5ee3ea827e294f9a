package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message, made from the message's data bundle. getData()
 * gives its string values, built once and kept.
 */
public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String str = (String) value;
                    // Only string values are kept, and keys reserved for transport metadata are
                    // dropped so they cannot collide with payload keys such as "league".
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        arrayMap.put(key, str);
                    }
                }
            }
            data = arrayMap;
        }
        return data;
    }
}
