/*
 * Sends a status update that hides one wellness message and reacts to the answer. doInBackground
 * returns the status string from updateMemberMessageStatus, or the exception it threw.
 * onPostExecute checks connectivity first and sends unauthorized results to the session-expiry
 * dialog. Other known exception types each get a message. A "200" status removes the entry at
 * activity.lastGroup from activity.messages and refreshes the adapter.
 */
package com.sytetra.p2m.staywell;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.auth.client.exceptions.InvalidRequestException;
import java.io.IOException;
import app.core.net.api.errors.ServerUnavailableException;
import app.service.soap.exception.UnauthorizedException;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;

import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.SessionExpiryDialog;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

class WellnessRemoveCallback implements TaskCallback {

	final WellnessMessagesActivity activity;
	/**
	 * This is the message whose status is sent; the removal afterwards uses activity.lastGroup,
	 * not this object.
	 */
	final WellnessMessage item;
	
	WellnessRemoveCallback(WellnessMessagesActivity act, WellnessMessage message) {
		activity = act;
		item = message;
	}
	
	
	@Override
	public Object doInBackground() {
	    
        try { 
            // A successful call yields a status string; exceptions are logged and returned for
            // onPostExecute.
            return (String) OAuthApiClient.updateMemberMessageStatus(item);
        } catch (Exception e) {
            Logger.logError("WellnessMessagesActivity", "Error", e);
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        
        try {
            DialogFragment dialog;
            FragmentManager manager;
            // This check comes before the result, so while offline the network message is shown
            // even if the call succeeded.
            if ( !NetworkUtils.isConnected(activity) ) {
                dialog = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
                manager = activity.getSupportFragmentManager();           
            }
            else if (result instanceof UnauthorizedException) {
               // Session expiry gets its own dialog with code 1002 and returns before the shared
               // show call.
               SessionExpiryDialog.showSessionDialog(activity, 1002, false);
               return;            
                
            }
            else if(result instanceof InvalidRequestException) {
                dialog = MessageDialogFragment.newInstance("Invalid Request Parameters.");
                manager = activity.getSupportFragmentManager();         
            }
            else if (result instanceof IOException ) { 
               dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
               manager = activity.getSupportFragmentManager();
            }
            else if (result instanceof ServerUnavailableException ) { 
               dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
               manager = activity.getSupportFragmentManager();
            }
            else if(result != null){
                
                if(((String)result).equalsIgnoreCase("200")) {                    
                    final MessageDialogFragment messageDialog = MessageDialogFragment.newInstance("Wellness Service Removed Successfully.");                    
                    messageDialog.show(activity.getSupportFragmentManager(), "dialog");
                    // lastGroup must still point at the confirmed message; it is set by the
                    // long-click listener.
                    activity.messages.remove(activity.lastGroup);
                    activity.messagesAdapter.notifyDataSetChanged();
                }
                Logger.log("WellnessMessagesActivity", "updateWellnessMessageStatus - taskCompleted - ");
                return;
            }   
            else {
                
                // This branch is reached only for a null result.
                dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
                manager = activity.getSupportFragmentManager();
            }
            dialog.show(manager, "dialog");
        } catch (Exception e) {
            ErrorLogger.showErrorDialog(activity, 2290, e.toString(), e);
        }
    }	

}
