// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: Firebase is not served by any
// registry reachable here. A push message is its data payload; the public constructor lets a test or
// the start deliver one to a FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
