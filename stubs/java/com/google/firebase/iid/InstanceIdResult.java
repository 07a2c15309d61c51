// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: Firebase is not served by any
// registry reachable here. It carries the install's token made by FirebaseInstanceId.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
