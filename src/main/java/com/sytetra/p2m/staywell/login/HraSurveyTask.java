/*
 * Requests the HRA survey token, reports the outcome as feature "16", and turns the returned
 * object into either a link launch or a message dialog. doInBackground times the call into the
 * application's lastRequestTime, lastResponseTime and responseTimeMillis fields. It sets the
 * controller's shared status before building the report, so the report carries this call's status.
 * onPostExecute expects what doInBackground returned: a String on success, or an exception object
 * that selects the dialog.
 */
package com.sytetra.p2m.staywell.login;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.net.errors.AuthenticationException;
import app.net.errors.FeatureNotAvailableException;
import app.auth.client.exceptions.InvalidRequestException;
import app.service.exception.PreconditionFailedException;
import app.service.soap.exception.ServerErrorException;
import app.net.errors.ServiceUnavailableException;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.SessionExpiryDialog;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import java.io.IOException;
import java.util.Calendar;

/**
 * Background half of the "16" feature request; a successful result is a String parsed by
 * HomeController.openHraSurveyLink.
 */
class HraSurveyTask implements TaskCallback {
    /**
     * Shared with the controller: the task writes its status field and uses its activity and app.
     */
    final HomeController controller;

    HraSurveyTask(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public Object doInBackground() {
        try {
            // Timing example: a request at 1000 ms and a response at 1350 ms give
            // responseTimeMillis 350. Only a normal return from the call records the response
            // time.
            this.controller.app.lastRequestTime = Calendar.getInstance().getTimeInMillis();
            // An error can come back as a returned exception object rather than a throw; both
            // paths end with an exception as the task result.
            Object result = OAuthApiClient.getHraAccessToken();
            this.controller.app.lastResponseTime = Calendar.getInstance().getTimeInMillis();
            this.controller.app.responseTimeMillis = this.controller.app.lastResponseTime - this.controller.app.lastRequestTime;
            this.controller.status = "success";
            // InvalidRequestException counts as a failure; onPostExecute has no branch for it, so
            // the String cast later throws and code 2180 is shown.
            if (result instanceof InvalidRequestException) {
                this.controller.status = "failure";
            } else if (result instanceof Exception) {
                this.controller.status = "failure";
            }
            SendFeatureInfoService.sendFeatureInfo(this.controller.activity, this.controller.buildRequest("16", this.controller.status));
            return result;
        } catch (IOException e) {
            Logger.logError("LoginController", e.toString(), e);
            if (e.getMessage() != null && e.getMessage().contains("authentication")) {
                return new AuthenticationException();
            }
            return e;
        } catch (Exception e2) {
            this.controller.status = "failure";
            try {
                SendFeatureInfoService.sendFeatureInfo(this.controller.activity, this.controller.buildRequest("16", this.controller.status));
            } catch (Exception e3) {
                return e3;
            }
            Logger.logError("LoginController", "Error", e2);
            return e2;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        try {
            DialogFragment dialog;
            FragmentManager manager;
            // The network check comes first, so a lost connection shows the network message even
            // when the result holds a link.
            if (!NetworkUtils.isNetworkAvailable(this.controller.activity)) {
                dialog = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result instanceof AuthenticationException) {
                // 1012 is the HRA survey action in HomeController.loadByAction.
                SessionExpiryDialog.showSessionDialog(this.controller.activity, 1012, false);
                return;
            } else if (result instanceof PreconditionFailedException) {
                dialog = MessageDialogFragment.newInstance(AppConfig.error412Message);
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result instanceof ServiceUnavailableException) {
                dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result instanceof ServerErrorException) {
                dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (!(result instanceof FeatureNotAvailableException)) {
                if (result != null) {
                    this.controller.openHraSurveyLink((String) result);
                }
                return;
            } else {
                dialog = MessageDialogFragment.newInstance(AppConfig.featureNotAvailableMessage);
                manager = this.controller.activity.getSupportFragmentManager();
            }
            // This is the shared display step for every branch that set a dialog; the branches
            // that return handle their own outcome.
            dialog.show(manager, "dialog");
        } catch (Exception e) {
            ErrorLogger.showErrorDialog(this.controller.activity, 2180, e.toString(), e);
        }
    }
}
