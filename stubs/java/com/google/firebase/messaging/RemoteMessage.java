// Stand-in for com.google.firebase.messaging.RemoteMessage: only what the app's messaging service
// reads (the data map), written from its callers. Not the library.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A received push message: its data key/value pairs. */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * The message is built from a map here, whereas the real RemoteMessage wraps a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data != null ? data : Collections.emptyMap()));
    }

    public Map<String, String> getData() {
        return data;
    }
}
