/*
 * Runs a login as a task callback: doInBackground calls the activity's authenticate with the
 * credentials and the appID string and returns either the result as a string or the thrown
 * exception. onPostExecute checks outcomes in a fixed order, connectivity first, and either shows
 * a message dialog, shows the credentials error, or stores the string as base URL and access
 * token, restarts the session timer and finishes the activity. The finally block always reports
 * feature 21 with the status field.
 */
package com.sytetra.p2m.staywell;

import android.provider.Settings;

import app.service.client.exceptions.InvalidCredentialsException;
import app.service.client.exceptions.InvalidRequestParametersException;
import app.service.client.exceptions.LoginNotAllowedException;
import app.service.soap.exception.ServerErrorException;
import app.service.exception.ServiceException;
import app.service.client.exceptions.TooManyLoginAttemptsException;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.lib.SessionTimer;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import javax.net.ssl.SSLHandshakeException;

/**
 * Asynch Task for performing the login
 *
 */
class LoginTask implements TaskCallback {
  final LoginActivity activity;
  final String username;
  final String password;
  /**
   * Starts as failure and becomes success only after the token is stored in onPostExecute;
   * sendFeatureInfo sends it as extraField1.
   */
  String status;

  LoginTask(LoginActivity activity, String username, String password) {
    this.activity = activity;
    this.username = username;
    this.password = password;
    status = "failure";
  }

  /**
   * this method sends feature info
   */
  private void sendFeatureInfo() {
    try {
      // Feature Info Comes here
      ProviderRequest featureInfoRequest;
      String serializedFeatureInfo;
      String androidId;

      featureInfoRequest = new ProviderRequest();
      androidId = Settings.Secure.getString(activity.application.getContentResolver(), Settings.Secure.ANDROID_ID);
      // A null ANDROID_ID is sent as the label Emulator.
      featureInfoRequest.deviceId = (androidId == null) ? "Emulator" : androidId;
      featureInfoRequest.feature = "21";
      featureInfoRequest.responseTime = (int) activity.application.responseTimeMillis;
      featureInfoRequest.extraField1 = status;
      featureInfoRequest.extraField2 = AppConfig.appCode;
      featureInfoRequest.extraField3 = AppConfig.productCode;
      featureInfoRequest.extraField4 = AppConfig.appVersion;
      featureInfoRequest.extraField6 = AppConfig.deviceType;
      serializedFeatureInfo = ResponseSerializer.serialize(featureInfoRequest);
      // Any failure while building or sending is caught and dropped, so reporting cannot throw out
      // of the finally block.
      SendFeatureInfoService.sendFeatureInfo(activity, serializedFeatureInfo);
    } catch (Exception e) {
      // ignored
    }
  }

  @Override
  public Object doInBackground() {
    Object result;

    try {
      // An exception from authenticate is returned as the result itself, so onPostExecute tells
      // failure from success by its type.
      result = activity.authenticate(username, password, activity.getResources().getString(R.string.appID));
    } catch (Exception ex) {
      return ex;
    }

    try {
      // A null result throws here and that NullPointerException becomes the result, which then
      // lands in the generic Exception branch.
      result = result.toString();
    } catch (Exception ex) {
      result = ex;
    }

    return result;
  }

  @Override
  public void onPostExecute(Object result) {
    try {
      activity.application = (StaywellApplication) activity.getApplication();

      androidx.fragment.app.DialogFragment newFragment = null;
      androidx.fragment.app.FragmentManager fm = null;
      // Tested first, so with no connection the network message is shown even when result is a
      // success string or a more specific exception.
      if (!NetworkUtils.isConnected(activity)) {
        newFragment = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
        fm = activity.getSupportFragmentManager();
      } else if (result instanceof LoginNotAllowedException) {
        newFragment = MessageDialogFragment.newInstance("You are not allowed to login at this point.");
        fm = activity.getSupportFragmentManager();
      } else if (result instanceof InvalidRequestParametersException) {
        newFragment = MessageDialogFragment.newInstance("Invalid Request Parameters.");
        fm = activity.getSupportFragmentManager();
      } else if (result instanceof TooManyLoginAttemptsException) {
        newFragment = MessageDialogFragment.newInstance("You have had too many failed login attempts. You must wait 30 minutes before trying again.");
        fm = activity.getSupportFragmentManager();
      } else if (result instanceof ServerErrorException) {
        newFragment = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
        fm = activity.getSupportFragmentManager();
      } else if (result instanceof InvalidCredentialsException) {
        // Wrong credentials show no dialog: the failure count rises and the activity shows its own
        // error; the finally block still reports status failure.
        activity.application.incrementFailedLoginAttempts();
        activity.showCredentialsError();
        return;
      } else if (result instanceof SSLHandshakeException) {
        newFragment = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
        fm = activity.getSupportFragmentManager();
      } else if (result instanceof ServiceException || result instanceof Exception) {
        newFragment = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
        fm = activity.getSupportFragmentManager();
      } else {
        try {
          // Success: the returned string becomes the static base URL and is also stored as the
          // access token.
          StaywellApplication.baseUrl = result.toString();
          ((StaywellApplication) activity.getApplication()).setAccessToken(StaywellApplication.baseUrl);
          // Set only if both stores succeed; if either throws, error dialog 2460 shows and status
          // stays failure, yet the timer restart and finish below still run.
          status = "success";
          activity.application.resetFailedLoginAttempts();
        } catch (Exception ex) {
          ErrorLogger.showErrorDialog(activity, 2460, ex.toString(), ex);
        }

        // Stops any running session timer before a new one starts; a failure in stop is ignored so
        // the start still happens.
        try {
          //Stopping Session Timer and starting
          SessionTimer.stop(activity.getApplication());
        } catch (Exception e) {
          // unknown error
        }

        SessionTimer.start(activity.getApplication());
        activity.setResult(activity.RESULT_OK);
        activity.finishWithTransition();
        AppConfig.waitingForAlarm = false;
        AppConfig.receiverActive = false;
        return;
      }

      // Reached only from the message branches, each of which sets both newFragment and fm.
      newFragment.show(fm, "dialog");
    } catch (Exception ex) {
      ErrorLogger.showErrorDialog(activity, 2465, ex.toString(), ex);
    } finally {
      // Runs on every exit, including the early returns, so each login outcome sends one
      // feature-21 report.
      sendFeatureInfo();
    }
  }
}
