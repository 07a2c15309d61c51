/*
 * Fetches member wellness messages, reports the outcome as feature "3", and either opens the
 * message list or shows a dialog. doInBackground times the call on the application object. It sets
 * the controller's shared status according to whether the returned value is an exception, then
 * sends the report. onPostExecute checks network state, then exception types in a fixed order. It
 * then parses a String result through parseWellnessServices and passes a non-empty list to
 * showWellnessMessages.
 */
package com.sytetra.p2m.staywell.login;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.net.errors.AuthenticationException;
import app.auth.client.exceptions.InvalidRequestException;
import app.service.soap.exception.ServerErrorException;
import app.net.errors.ServiceUnavailableException;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;

import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.SessionExpiryDialog;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

class WellnessServicesTask implements TaskCallback {
    /**
     * Supplies the activity, app and status field that this task reads and writes.
     */
    final HomeController controller;

    WellnessServicesTask(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public Object doInBackground() {
        try {
            this.controller.app.lastRequestTime = Calendar.getInstance().getTimeInMillis();
            Object result = OAuthApiClient.getMemberMessages();
            // Example: a request at 5000 ms and a response at 5200 ms give responseTimeMillis 200.
            // A call that throws leaves the previous response values in place.
            this.controller.app.lastResponseTime = Calendar.getInstance().getTimeInMillis();
            this.controller.app.responseTimeMillis = this.controller.app.lastResponseTime - this.controller.app.lastRequestTime;
            this.controller.status = "success";
            // A returned exception object counts as failure even though nothing was thrown.
            if (result instanceof Exception) {
                this.controller.status = "failure";
            }
            SendFeatureInfoService.sendFeatureInfo(this.controller.activity, this.controller.buildRequest("3", this.controller.status));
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
                SendFeatureInfoService.sendFeatureInfo(this.controller.activity, this.controller.buildRequest("3", this.controller.status));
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
            // Network state is checked before the result, so it takes precedence over every other
            // outcome.
            if (!NetworkUtils.isNetworkAvailable(this.controller.activity)) {
                dialog = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result instanceof AuthenticationException) {
                SessionExpiryDialog.showSessionDialog(this.controller.activity, 1002, false);
                return;
            } else if (result instanceof InvalidRequestException) {
                dialog = MessageDialogFragment.newInstance("Invalid Request Parameters.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result instanceof ServiceUnavailableException) {
                dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result instanceof ServerErrorException) {
                dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
                manager = this.controller.activity.getSupportFragmentManager();
            } else if (result == null) {
                return;
            } else {
                try {
                    // A non-String result, such as a returned IOException, fails this cast and
                    // lands in the catch along with parse errors.
                    List<WellnessMessage> list = this.controller.parseWellnessServices((String) result);
                    // A null or empty list is not treated as an error; it shows the no-services
                    // message instead.
                    if (list == null || list.size() <= 0) {
                        MessageDialogFragment.newInstance("There are currently no Wellness Services available.").show(this.controller.activity.getSupportFragmentManager(), "dialog");
                    } else {
                        this.controller.showWellnessMessages(list);
                    }
                    return;
                } catch (Exception e) {
                    // Any failure in this inner block, including starting the message list, gets
                    // the server message. The outer 2180 dialog handles only what fails outside
                    // the block.
                    dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
                    manager = this.controller.activity.getSupportFragmentManager();
                }
            }
            dialog.show(manager, "dialog");
        } catch (Exception e2) {
            // Code 2180 is shared with HraSurveyTask.
            ErrorLogger.showErrorDialog(this.controller.activity, 2180, e2.toString(), e2);
        }
    }
}
