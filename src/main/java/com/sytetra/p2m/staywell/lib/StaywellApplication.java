/*
 * Application object that keeps login session state in memory and mirrors it in default
 * SharedPreferences. onCreate stores the static context, starts a Remote Config fetch, and loads
 * the access token, save-user flag, encrypted user name and first-login flag; each setter writes
 * both the field and the preference with a synchronous commit. The failed-login count lives only
 * in preferences, the user name is kept AES-encrypted with a key from KeyProvider, and getLocation
 * caches the last usable fix.
 */
package com.sytetra.p2m.staywell.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import app.util.AesCipher;
import app.util.KeyProvider;
import app.util.Logger;
import app.common.util.location.LocationTracker;

public class StaywellApplication extends Application {

    /**
     * Set in onCreate and null before it; AppConfig's static messages read it when that class
     * loads.
     */
    private static Context appContext;

    public static String baseUrl = null;
    public long lastResponseTime;
    /**
     * Read by AppConfig.buildProviderRequest, which narrows it to int.
     */
    public long responseTimeMillis;
    public long lastRequestTime;
    public boolean pendingSync;
    private final String accessTokenKey = "AccessToken";
    private final String saveUserKey = "SaveUser";
    private final String userNameKey = "UserName";
    private final String failedLoginAttemptsKey = "FailedLoginAttempts";
    /**
     * Holds the encrypted form of the name; getUserName decrypts it on each call.
     */
    private String userName;
    private String accessToken;
    private boolean saveUser;
    /**
     * Kept only in memory; the getter, increment and reset work on the stored preference instead.
     */
    private int failedLoginAttempts = 0;
    private boolean firstLogin;
    private Location lastLocation;


    /**
     * Simplify putting an integer into the application's shared preferences.
     * This removes the boiler-plate code of obtaining, editing, and committing
     * changes using the shared preference manager.
     */
    private void putIntPreference(String preferenceKey, int value) {
        SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = storedPreferences.edit();
        editor.putInt(preferenceKey, value);
        editor.commit();
    }

    /**
     * Simplify putting a string into the application's shared preferences. This
     * removes that boiler-plate code of obtaining, editing, and committing
     * changes using the shared preference manager.
     */
    private void putStringPreference(String preferenceKey, String value) {
        SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = storedPreferences.edit();
        editor.putString(preferenceKey, value);
        editor.commit();
    }

    /**
     * Simplify putting a boolean into the application's shared preferences.
     * This removes the boiler-plate code of obtaining, editing, and committing
     * changes using the shared preference manager.
     */
    private void putBooleanPreference(String preferenceKey, boolean value) {
        SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = storedPreferences.edit();
        editor.putBoolean(preferenceKey, value);
        editor.commit();
    }

    public static void setBaseUrl(String url) {
        StaywellApplication.baseUrl = url;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    private void initRemoteConfig() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig firebaseRemoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

        // The argument is the cache expiration in seconds, so values fetched within the last 60
        // seconds can be served from cache.
        firebaseRemoteConfig.fetch(60L)
                .addOnCompleteListener(new ConfigFetchListener(this, firebaseRemoteConfig));
    }

    public void resetFailedLoginAttempts() {
        putIntPreference(failedLoginAttemptsKey, 0);
    }

    public void setFailedLoginAttempts(int failedAttempts) {
        failedLoginAttempts = failedAttempts;
    }

    /**
     * Passing null removes the stored key, since putString with a null value acts as remove.
     */
    public void setAccessToken(String token) {
        accessToken = token;
        putStringPreference(accessTokenKey, token);
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
        putBooleanPreference("isFirstLogin", firstLogin);
    }

    public void clearAccessToken() {
        setAccessToken(null);
    }

    public void setSaveUser(boolean shouldSave) {
        saveUser = shouldSave;
        putBooleanPreference(saveUserKey, shouldSave);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Null or empty names store null. If encryption throws, userName keeps its previous value, and
     * that old value is written back to preferences.
     */
    public void setUserName(String newUserName) {
        if (newUserName != null && newUserName.length() >= 1) {

            try {
                String _key = KeyProvider.getKey(this);
                userName = AesCipher.encrypt(newUserName, _key);
            } catch (Exception ex) {
                Logger.logError("StaywellApplication", ex.toString(), ex);

            }
        } else {
            userName = null;
        }
        putStringPreference(userNameKey, userName);
    }

    /**
     * Fixes with a latitude or longitude of exactly 0.0, e.g. (0.0, 12.5), are ignored. The last
     * accepted fix is returned instead, or null if none has been seen.
     */
    public Location getLocation() {

        Location l = LocationTracker.getLastLocation();
        if (l != null && l.getLatitude() != 0.0 && l.getLongitude() != 0.0) {
            lastLocation = l;
        }
        return lastLocation;
    }

    public int getFailedLoginAttempts() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(failedLoginAttemptsKey, 0);
    }

    /**
     * Returns null when nothing is stored or when decryption throws.
     */
    public String getUserName() {
        String _userName = null;

        if (userName == null || userName.length() < 1)
            return null;

        try {
            String _key = KeyProvider.getKey(this);
            _userName = AesCipher.decrypt(userName, _key);

        } catch (Exception ex) {

            Logger.logError("StaywellApplication", ex.toString(), ex);
        }

        return _userName;
    }

    public boolean hasAccessToken() {
        if (accessToken != null) {
            return true;
        }

        return false;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public boolean isSaveUser() {
        return saveUser;
    }

    /**
     * Reads, adds one and commits, so 2 becomes 3. If reading throws, for example because the key
     * holds a non-integer, the count restarts at 1.
     */
    public void incrementFailedLoginAttempts() {

        SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            int attempts = storedPreferences.getInt(failedLoginAttemptsKey, 0);
            putIntPreference(failedLoginAttemptsKey, ++attempts);
        } catch (Exception e) {
            putIntPreference(failedLoginAttemptsKey, 1);
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        appContext = this;

        initRemoteConfig();

        // When nothing is stored, the defaults are no token, save-user on and first login on.
        SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        accessToken = storedPreferences.getString(accessTokenKey, null);
        saveUser = storedPreferences.getBoolean(saveUserKey, true);
        userName = storedPreferences.getString(userNameKey, null);
        firstLogin = storedPreferences.getBoolean("isFirstLogin", true);
    }

}
