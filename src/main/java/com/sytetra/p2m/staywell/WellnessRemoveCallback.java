package com.sytetra.p2m.staywell;

import androidx.fragment.app.c_2;
import androidx.fragment.app.m;

import app.core.net.api.errors.InvalidRequestException;
import app.core.net.api.errors.ServerConnectionException;
import app.core.net.api.errors.ServerUnavailableException;
import app.core.net.api.errors.UnauthorizedException;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.core.util.NetworkUtils;
import app.core.util.async.TaskCallback;

import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.SessionExpiryDialog;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

/**
 * Sends the hide-message request and updates the list when the server answers.
 */
class WellnessRemoveCallback implements TaskCallback {

	final WellnessMessagesActivity activity;
	final WellnessMessage item;
	
	WellnessRemoveCallback(WellnessMessagesActivity act, WellnessMessage message) {
		activity = act;
		item = message;
	}
	
	
	@Override
	public Object executeTask() {
	    
        try { 
            // A successful call yields a status string; exceptions are logged and returned for
            // taskCompleted.
            return (String) OAuthApiClient.updateMemberMessageStatus(item);
        } catch (Exception e) {
            Logger.logError("WellnessMessagesActivity", "Error", e);
            return e;
        }
    }

    @Override
    public void taskCompleted(Object paramObject) {
        
        try {
            c_2 dialog;
            m manager;
            // The offline check comes first and overrides the returned result.
            if ( !NetworkUtils.isConnected(activity) ) {
                dialog = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
                manager = activity.d();           
            }
            else if (paramObject instanceof UnauthorizedException) {
               // An unauthorized answer shows the session-expiry dialog in place of a message.
               SessionExpiryDialog.showSessionDialog(activity, 1002, false);
               return;            
                
            }
            else if(paramObject instanceof InvalidRequestException) {
                dialog = MessageDialogFragment.newInstance("Invalid Request Parameters.");
                manager = activity.d();         
            }
            else if (paramObject instanceof ServerConnectionException ) { 
               dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
               manager = activity.d();
            }
            else if (paramObject instanceof ServerUnavailableException ) { 
               dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
               manager = activity.d();
            }
            else if(paramObject != null){
                
                // The row is removed only for status "200"; any other string is logged and shows
                // nothing.
                if(((String)paramObject).equalsIgnoreCase("200")) {                    
                    final MessageDialogFragment messageDialog = MessageDialogFragment.newInstance("Wellness Service Removed Successfully.");                    
                    messageDialog.a(activity.d(), "dialog");
                    // lastGroup comes from the long-press listener, so the removed row is the one
                    // the user confirmed.
                    activity.messages.remove(activity.lastGroup);
                    activity.messagesAdapter.notifyDataSetChanged();
                }
                Logger.log("WellnessMessagesActivity", "updateWellnessMessageStatus - taskCompleted - ");
                return;
            }   
            else {
                
                dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
                manager = activity.d();
            }
            dialog.a(manager, "dialog");
        } catch (Exception e) {
            ErrorLogger.showErrorDialog(activity, 2290, e.toString(), e);
        }
    }	

}
