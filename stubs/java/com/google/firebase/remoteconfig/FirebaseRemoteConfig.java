// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig: Firebase is not
// served by any registry reachable here, and there is no config server. fetch(interval) honours the
// minimum interval between fetches; activate() reports whether a fetch arrived since the last
// activation. Both hand back real, completed gms Tasks. There is one instance per running application
// (the real one belongs to the process's FirebaseApp), so each start of the app fetches anew.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private static Object application;

    private long lastFetchMillis = -1;
    private boolean fetchedNotActivated;

    public static synchronized FirebaseRemoteConfig getInstance() {
        Object current;
        try {
            current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            current = null;
        }
        if (instance == null || application != current) {
            instance = new FirebaseRemoteConfig();
            application = current;
        }
        return instance;
    }

    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        if (lastFetchMillis < 0 || now - lastFetchMillis >= minimumFetchIntervalInSeconds * 1000L) {
            lastFetchMillis = now;
            fetchedNotActivated = true;
        }
        // Complete on return and never failing, unlike Firebase, whose fetch completes later and
        // can fail.
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        boolean activated = fetchedNotActivated;
        fetchedNotActivated = false;
        return Tasks.forResult(activated);
    }
}
