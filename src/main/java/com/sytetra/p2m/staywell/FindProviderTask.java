/*
 * Runs a provider search in the background for FindProviderActivity and turns the outcome into a
 * results screen or a message dialog. doInBackground builds the request from the activity and
 * calls OAuthApiClient.findProviders with the stored token. When the reply is an
 * UnauthorizedException, it retries once without a token. It records timing on the shared
 * application object and a search status on the activity. Failures travel as the returned object
 * rather than being thrown, and onPostExecute picks a message by the result's type or deserializes
 * the result as a search response.
 */
package com.sytetra.p2m.staywell;

import androidx.fragment.app.FragmentManager;

import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;
import java.io.IOException;
import app.service.soap.exception.ForbiddenException;
import app.common.errors.validation.input.LocationUnavailableException;
import app.service.exception.PreconditionFailedException;
import app.service.soap.exception.UnauthorizedException;

import com.sytetra.p2m.staywell.e.ErrorResponse;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import java.util.Calendar;

class FindProviderTask implements TaskCallback {
    /**
     * Both methods read and write fields on this activity and on its application object, so the
     * task depends on their state.
     */
    final FindProviderActivity activity;

    FindProviderTask(FindProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        Object response = null;
        this.activity.application.lastRequestTime = Calendar.getInstance().getTimeInMillis();
        String requestString;
        try
        {
            // A build failure returns before the try with finally, so no response time, search
            // status or feature info is recorded; onPostExecute then shows the generic connection
            // message for it.
            requestString = activity.buildSearchRequest(activity.initialMode);
            Logger.log("FindProviderActivity", requestString);
        }
        catch (Exception ex)
        {
            Logger.logError("FindProviderActivity", "Error in building Request Object", ex);
            return ex;
        }

        // Without a stored token, accessToken keeps whatever value it held from an earlier search.
        if(activity.application.hasAccessToken())
            activity.accessToken = activity.application.getAccessToken();

        try {
            // The client can hand back an exception object as its result instead of throwing,
            // which is why the result is type-checked rather than caught.
            response = OAuthApiClient.findProviders(requestString, activity.accessToken);
            if (response instanceof UnauthorizedException)
            {
                // the stored token was rejected, so retry without it
                activity.application.clearAccessToken();
                // The retry result replaces the first one, so a second rejection reaches
                // onPostExecute as an UnauthorizedException.
                response = OAuthApiClient.findProviders(requestString, null);
            }
        }
        catch (Exception ex)
        {
            // A thrown exception leaves response null, or keeps the first reply if the retry
            // threw. Status stays "1" because null is not an Exception. onPostExecute then calls
            // toString on null and shows the connection message.
            Logger.logError("FindProviderActivity", "Error in getting the response from Server", ex);
        }
        finally {
            // The return inside finally always runs, so the timing, the search status and the
            // feature-info start happen on every path past URL building.
            activity.application.lastResponseTime = Calendar.getInstance().getTimeInMillis();
            // For example, request at 1000 ms and response at 1350 ms gives 350.
            activity.application.responseTimeMillis = (activity.application.lastResponseTime - activity.application.lastRequestTime);
            // "1" marks a reply that is not an exception object and "0" one that is.
            activity.searchStatus = "1";
            if ((response instanceof Exception)) {
                activity.searchStatus = "0";
            }
            SendFeatureInfoService.sendFeatureInfo(activity, this.activity.buildFeatureInfo(1));
            return response;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        MessageDialogFragment dialog = null;
        try {
            MessageDialogFragment messageDialog;
            FragmentManager fragmentManager;
            // The network check comes first, so offline any result, even a good one, shows the
            // network error message.
            if ((NetworkUtils.isNetworkAvailable(activity))) {
                // A 401 and a 403 show the same access message.
                if ((result instanceof UnauthorizedException)) {
                    messageDialog = MessageDialogFragment
                            .newInstance("You do not have access to this feature at this point.");
                    fragmentManager = activity.getSupportFragmentManager();
                } else if ((result instanceof ForbiddenException)) {
                    messageDialog = MessageDialogFragment
                            .newInstance("You do not have access to this feature at this point.");
                    fragmentManager = activity.getSupportFragmentManager();
                } else if ((result instanceof PreconditionFailedException)) {
                    String errorMessage;
                    try {
                        // The 412 reply body carried in the exception message is parsed as
                        // "Error412"; if parsing fails, the fixed "Invalid Request Parameters."
                        // text is shown instead.
                        ErrorResponse err = (ErrorResponse) ResponseSerializer
                                .deserialize(((PreconditionFailedException) result).getMessage(),
                                        "Error412");
                        errorMessage = err.getErrorMessage();
                    } catch (Exception ex) {
                        errorMessage = "Invalid Request Parameters.";
                    }
                    messageDialog = MessageDialogFragment
                            .newInstance(errorMessage);
                    fragmentManager = activity.getSupportFragmentManager();
                } else if ((result instanceof LocationUnavailableException)) {
                    // Resets the search selector to its first entry and offers Settings or Cancel;
                    // the early return skips the shared show below.
                    activity.searchSelector.setSelection(0);
                    dialog = MessageDialogFragment
                            .newInstance("Location services are disabled. To use your current location, enable this feature in your Settings.");
                    dialog.show(activity.getSupportFragmentManager(), "dialog");
                    dialog.setPositiveButton(activity.getString(R.string.settings),
                            new FindProviderTaskLocationSettingsListener(this));
                    dialog.setNegativeButton(activity.getString(R.string.cancel),
                            new LocationDialogDismissListener(this));
                    return;

                } else if (((result instanceof IOException)) || ((result instanceof Exception))) {
                    messageDialog = MessageDialogFragment
                            .newInstance("Unable to connect to server.  Please try again later.");
                    fragmentManager = activity.getSupportFragmentManager();
                } else {
                    try {
                        // A non-exception result is treated as response text and parsed as
                        // "FAPResponse"; a parse failure falls to the connection message.
                        ProviderSearchResponse searchResult = (ProviderSearchResponse) ResponseSerializer
                                .deserialize(result.toString(),
                                        "FAPResponse");
                        // Zero matches shows a no-results dialog and does not open the results
                        // screen.
                        if (searchResult.getNumReturned() == 0) {
                            dialog = MessageDialogFragment
                                    .newInstance("We are sorry, but no results were found. Please check your search values and try again.");
                            dialog.show(activity.getSupportFragmentManager(), "dialog");
                            return;
                        }
                        activity.openResults(searchResult);
                        return;
                    }
                    catch (Exception ex)
                    {
                        messageDialog = MessageDialogFragment
                                .newInstance("Unable to connect to server.  Please try again later.");
                        fragmentManager = activity.getSupportFragmentManager();
                    }

                }
                // Shared show for every branch above that set messageDialog and fragmentManager.
                messageDialog.show(fragmentManager, "dialog");
            }
            else
            {
                dialog = MessageDialogFragment
                        .newInstance("A network communication error occurred. Please try again later.");
                dialog.show(activity.getSupportFragmentManager(), "dialog");
            }

        } catch (Exception ex) {
            // Any failure while choosing or showing a dialog shows error code 2312.
            ErrorLogger.showErrorDialog(activity, 2312, ex.toString(), ex);
        }
    }
}
