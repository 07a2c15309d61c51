package com.sytetra.p2m.staywell.lib;

import android.util.Log;

import b.a.a.a.g.c_2;
import b.a.a.a.g.h;

import com.google.firebase.remoteconfig.a_2;

/**
 * Listens for the remote config fetch to finish. Only a successful fetch leads to activation; a
 * failed fetch is dropped without logging.
 */
class ConfigFetchListener implements c_2<Void> {
    final StaywellApplication application;
    final a_2 remoteConfig;

    ConfigFetchListener(StaywellApplication application,
                        a_2 remoteConfig) {
        this.application = application;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void a(h<Void> task) {
        if (task.e()) {
            Log.d("StaywellApplication", "remote config is fetched.");
            remoteConfig.a();
        }
    }
}
