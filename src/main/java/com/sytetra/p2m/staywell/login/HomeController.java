/*
 * Starts one of three member features chosen by an action code, and holds the helpers the
 * background tasks call back into. The constructor captures the activity and application.
 * loadByAction then runs an IdCardTask, WellnessServicesTask or HraSurveyTask inside a
 * ProgressTask. Each task writes the shared status field and passes it to buildRequest to report
 * its outcome. It then hands a successful response back to parseWellnessServices,
 * showWellnessMessages or openHraSurveyLink.
 */
package com.sytetra.p2m.staywell.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.util.Logger;
import app.util.SerializationUtils;
import app.common.util.task.ProgressTask;

import com.google.gson.Gson;

import com.sytetra.p2m.staywell.HomeActivity;
import com.sytetra.p2m.staywell.WellnessMessagesActivity;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.e.LinkResponse;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.e.WellnessResponse;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class HomeController {
    /**
     * Static, so one flag is shared by every controller instance; loadByAction clears it.
     */
    protected static boolean loading;
    /**
     * Set by the running task to "success" or "failure" just before it calls buildRequest, so the
     * report carries that call's outcome.
     */
    protected String status;
    HomeActivity activity;
    /**
     * Expected to be 1001, 1002 or 1012 for loadByAction; any other value starts nothing.
     */
    private int action;
    StaywellApplication app;

    /**
     * The activity must be a HomeActivity and its application a StaywellApplication, or these
     * casts throw ClassCastException.
     */
    public HomeController(Activity activity, int action) {
        this.activity = (HomeActivity) activity;
        this.action = action;
        this.app = (StaywellApplication) activity.getApplication();
    }

    /**
     * The list is serialized to bytes and stored under a single extra key. If serialization throws
     * IOException, the error is logged and no activity is started.
     */
    void showWellnessMessages(List<WellnessMessage> wellnessList) {
        try {
            Intent intent = new Intent(this.activity, WellnessMessagesActivity.class);
            intent.putExtra("com.sytetra.p2m.staywell.WellnessMessagesList", SerializationUtils.serialize(wellnessList));
            this.activity.startActivity(intent);
        } catch (IOException e) {
            Logger.logError("LoginController", "showWellnessMessages", e);
        }
    }

    /**
     * Decodes the body with the platform default charset and parses it as JSON into
     * WellnessResponse. Malformed JSON throws from Gson, and an empty body makes fromJson return
     * null, so getMessages throws NullPointerException; WellnessServicesTask catches both.
     */
    final List<WellnessMessage> parseWellnessServices(String responseData) {
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(responseData.getBytes()));
        return new Gson().fromJson(reader, WellnessResponse.class).getMessages();
    }

    private void loadHraSurvey() {
        new ProgressTask(this.activity, new HraSurveyTask(this), "Loading …").execute();
    }

    private void loadIdCard() {
        new ProgressTask(this.activity, new IdCardTask(this), "Loading ID Card …").execute();
    }

    /**
     * A null or empty response opens nothing; otherwise the JSON body is parsed into a
     * LinkResponse before it reaches openUrl.
     */
    final void openHraSurveyLink(String responseData) {
        if (responseData != null && responseData.length() > 0) {
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(responseData.getBytes()));
            // The link field of LinkResponse is opened.
            openUrl(new Gson().fromJson(reader, LinkResponse.class).link);
        }
    }

    private void loadWellnessServices() {
        new ProgressTask(this.activity, new WellnessServicesTask(this), "Loading …").execute();
    }

    /**
     * feature is a feature code ("3", "4", "16"); status is "success" or "failure".
     */
    protected String buildRequest(String feature, String status) {
        ProviderRequest request = AppConfig.buildProviderRequest(this.app, feature, status);
        String serializedRequest = ResponseSerializer.serialize(request);
        // Unset type ids are left out of the payload
        if (request.specialtyTypeId == 0) {
            serializedRequest = serializedRequest.replace("\"specilaityTypeID\":0,", "");
        }
        // Each pattern includes the trailing comma, so an entry is removed only when another
        // member follows it. Example: specialtyTypeId 0 and providerTypeId 7 strip only the first
        // entry. When both are 0, both entries are stripped, because the second replace runs on
        // the already shortened string.
        if (request.providerTypeId == 0) {
            return serializedRequest.replace("\"providerTypeID\":0,", "");
        }
        return serializedRequest;
    }

    public void loadByAction() {
        // Cleared before any task is started.
        loading = false;
        try {
            switch (this.action) {
                case 1001:
                    loadIdCard();
                    return;
                case 1002:
                    loadWellnessServices();
                    return;
                case 1012:
                    loadHraSurvey();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null url opens nothing. Otherwise an ACTION_VIEW intent is started, and a failure such as
     * no app able to handle it is logged rather than thrown.
     */
    public void openUrl(String url) {
        if (url != null) {
            String fullUrl = OAuthApiClient.getTokenUrl() + url;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.activity.startActivity(intent);
            } catch (Exception e) {
                Logger.logError("LoginController", "goToRevel", e);
            }
        }
    }
}
