/*
 * Activates the values from a Firebase Remote Config fetch once the fetch task succeeds. A failed
 * fetch is ignored, so the values already active stay in use.
 */
package com.sytetra.p2m.staywell.lib;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class ConfigFetchListener implements OnCompleteListener<Void> {
    final StaywellApplication application;
    final FirebaseRemoteConfig remoteConfig;

    ConfigFetchListener(StaywellApplication application,
                        FirebaseRemoteConfig remoteConfig) {
        this.application = application;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d("StaywellApplication", "remote config is fetched.");
            // Fetched values stay pending and invisible to reads from remoteConfig until
            // activate() runs.
            remoteConfig.activate();
        }
    }
}
