// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: Firebase is not served by any
// registry reachable here. getInstanceId() hands back a real (completed) gms Task with this install's
// token: made once as a random UUID and kept in the app's SharedPreferences, so it stays the same
// until the app's data is cleared. The real library finds the application through FirebaseApp; this
// stand-in asks the framework for the current application.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = context.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).commit();
            }
            // The task is already complete on return, unlike Firebase, where it completes later.
            return Tasks.forResult(new InstanceIdResult(token));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
