/*
 * Holds app-wide mutable state in static fields (screen id, logout and alarm flags, a context, app
 * identifiers, locale strings, device token). It also builds ProviderRequest objects stamped with
 * device and app identifiers, and maps the system locale to a numeric language code. The two
 * message strings are read from resources when the class first loads, so
 * StaywellApplication.onCreate must have set its context before any code touches AppConfig.
 */
package com.sytetra.p2m.staywell.lib;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import app.util.Logger;

import com.sytetra.p2m.staywell.R;

public final class AppConfig {

    public static final String error412Message = StaywellApplication.getAppContext().getResources().getString(R.string.error_412_hra);
    public static final String featureNotAvailableMessage = StaywellApplication.getAppContext().getResources().getString(R.string.feature_not_available);

    public static int screenId = -1;
    public static boolean loggedOut = false;
    public static boolean receiverActive = false;
    public static boolean waitingForAlarm = false;

    public static Context appContext;
    public static String appCode = "WMC";
    public static String productCode = "FL";
    public static String brandName = "Staywell";
    public static String appVersion = "1";

    public static String localeSpanish = "es-MX";
    public static String localeEnglish = "en-US";
    public static String defaultLocale = localeEnglish;

    public static String languageKey = "Language";

    public static String deviceToken = null;
    public static String deviceType = "";


    /**
     * Fills only the device and app fields; a status of "success" in any case becomes "1" and
     * anything else becomes "2". Any exception is swallowed and leaves unset fields at their
     * defaults: a null status throws before the first assignment, so an all-default request comes
     * back.
     */
    public static ProviderRequest buildProviderRequest(StaywellApplication application, String feature, String status) {

        ProviderRequest pr = new ProviderRequest();
        try {
            String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "Emulator";
            }
            String _status = status.equalsIgnoreCase("success") ? "1" : "2";

            pr.deviceId = androidId;
            pr.feature = feature;

            // Narrowing the long to int keeps only its low 32 bits.
            pr.responseTime = (int) application.responseTimeMillis;
            pr.extraField1 = _status;
            pr.extraField2 = AppConfig.appCode;
            pr.extraField3 = AppConfig.productCode;
            pr.extraField4 = AppConfig.appVersion;
            pr.extraField6 = AppConfig.deviceType;

        } catch (Exception e) {
        }
        return pr;
    }


    /**
     * Joins language and country from the system configuration, e.g. "es-MX"; an empty country
     * gives "en-".
     */
    public static String getLocale() {
        return Resources.getSystem().getConfiguration().locale.getLanguage() + "-" + Resources.getSystem().getConfiguration().locale.getCountry();
    }

    /**
     * Returns 3 for es-MX, 2 for any other Spanish locale such as "es-ES", and 1 for English and
     * every other language such as "fr-FR". The es-mx test must stay before the plain es test,
     * which also matches it.
     */
    public static int getLanguageParameter() {


        String myLocale = getLocale();

        Logger.log("Locale", "getLanguageParameter:" + myLocale + "*");
        myLocale = myLocale.toLowerCase();

        if (myLocale.startsWith("es-mx")) {
            return 3;
        }

        if (myLocale.startsWith("es")) {
            return 2;
        }

        if (myLocale.startsWith("en")) // can be en-us, en-en ....
        {
            return 1;
        }


        return 1;
    }


}
