/*
 * Fetches the member's ID cards, reports the outcome as feature "4", and shows the cards in
 * IdCardActivityMultiple or shows a message dialog. doInBackground records request timing on the
 * application and sets the controller's shared status before building the report. onPostExecute
 * inspects the returned object, and known exception types choose a message. Anything else is cast
 * to MimeMultipart and parsed into IdCard items, which are serialized into the launch intent.
 */
package com.sytetra.p2m.staywell.login;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import app.net.errors.AuthenticationException;
import app.auth.client.exceptions.InvalidRequestException;
import app.service.soap.exception.ServerErrorException;
import app.net.errors.ServiceUnavailableException;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.util.SerializationUtils;
import app.common.util.task.TaskCallback;

import javax.mail.internet.MimeMultipart;

import com.sytetra.p2m.staywell.IdCardActivityMultiple;
import com.sytetra.p2m.staywell.lib.SessionExpiryDialog;
import com.sytetra.p2m.staywell.e.IdCard;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Background half of the "4" feature request; the result is expected to be a MimeMultipart that
 * IdCard.parseIdCards can read.
 */
class IdCardTask implements TaskCallback {
    /**
     * Supplies the activity, app and status field that this task reads and writes.
     */
    final HomeController controller;

    IdCardTask(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public Object doInBackground() {
        try {
            this.controller.app.lastRequestTime = Calendar.getInstance().getTimeInMillis();
            Object output = OAuthApiClient.getIdCards();
            // A null output makes toString throw NullPointerException. The general catch below
            // then reports "failure" and returns that exception.
            Logger.log("LoginController", output.toString());
            this.controller.status = "success";
            if (output instanceof Exception) {
                this.controller.status = "failure";
            }
            // The response time is taken after the logging, so it includes the toString and log
            // call. Example: 2000 ms and 2600 ms give 600.
            this.controller.app.lastResponseTime = Calendar.getInstance().getTimeInMillis();
            this.controller.app.responseTimeMillis = this.controller.app.lastResponseTime - this.controller.app.lastRequestTime;
            SendFeatureInfoService.sendFeatureInfo(this.controller.activity, this.controller.buildRequest("4", this.controller.status));
            return output;
        } catch (IOException e) {
            Logger.logError("LoginController", e.toString(), e);
            if (e.getMessage() != null && e.getMessage().contains("authentication")) {
                return new AuthenticationException();
            }
            return e;
        } catch (Exception e2) {
            this.controller.status = "failure";
            try {
                SendFeatureInfoService.sendFeatureInfo(this.controller.activity, this.controller.buildRequest("4", this.controller.status));
            } catch (Exception e3) {
                return e3;
            }
            Logger.log("LoginController", e2.getMessage());
            return e2;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        DialogFragment dialog;
        // Checked before the result, so a lost connection hides even a successful card response.
        if (!NetworkUtils.isNetworkAvailable(this.controller.activity)) {
            dialog = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
        } else if (result instanceof AuthenticationException) {
            SessionExpiryDialog.showSessionDialog(this.controller.activity, 1001, false);
            return;
        } else if (result instanceof InvalidRequestException) {
            dialog = MessageDialogFragment.newInstance("We cannot display your ID card right now. Please contact Customer Service. https://www.memberplan.example/Contact-Us.");
        } else if (result instanceof ServiceUnavailableException) {
            dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
        } else {
            if (!(result instanceof ServerErrorException)) {
                // A null result ends here without any dialog.
                if (result == null) {
                    return;
                }
                try {
                    ArrayList<IdCard> items = IdCard.parseIdCards((MimeMultipart) result, this.controller.activity);
                    // A null or empty parse result shows a separate card-unavailable message
                    // rather than the connection error.
                    if (items == null || items.size() <= 0) {
                        MessageDialogFragment.newInstance("We can’t display your card right now. Please contact Customer Service.").show(this.controller.activity.getSupportFragmentManager(), "dialog");
                        return;
                    }
                    Intent intent = new Intent(this.controller.activity.getApplicationContext(), IdCardActivityMultiple.class);
                    // A serialization failure is only logged; the activity still starts, without
                    // the card extra.
                    try {
                        intent.putExtra("com.htech.p2m.staywell.idcard.IdCards", SerializationUtils.serialize(items));
                    } catch (IOException e) {
                        Logger.logError("LoginController", "Error in putting ID Card extras to intent", e);
                    }
                    this.controller.activity.startActivity(intent);
                    return;
                } catch (Exception e2) {
                    // Parse failures fall through to the generic connection error
                }
            }
            // Reached by ServerErrorException, by parse failures, and by other exception types
            // whose cast to MimeMultipart fails.
            dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
        }
        // This is the shared display step for every branch that assigned a dialog.
        dialog.show(this.controller.activity.getSupportFragmentManager(), "dialog");
    }
}
