/*
 * Shows at most one progress dialog at a time and keeps it in static fields shared with its
 * listener and runnable classes. show dismisses any earlier dialog, builds the new one from a
 * layout and wires the cancel button to cancel the task and dismiss the dialog. After 20 seconds
 * it posts ProgressShowRunnable to make that button visible.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.custom.SWButton;
import com.sytetra.p2m.staywell.custom.SWTextView;

import app.common.util.task.CancelableTask;

public final class ProgressDialogHelper {
  static private SWTextView messageView;
  static SWButton cancelButton;
  static private Dialog dialog;

  public static void show(Context context, CancelableTask task, String message) {
	final int operationSuspendInSeconds = 20;
	dismiss();
	// The Handler binds to the calling thread's Looper, so show must run on a thread that has one,
	// normally the main thread.
	final Handler mHandler = new Handler();
    dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.cutom_progress_bar);
    // Back presses and outside taps don't close the dialog; only the cancel button or a call to
    // dismiss does.
    dialog.setCancelable(false);
    messageView = (SWTextView) dialog.findViewById(R.id.messageTxtView);
    cancelButton = (SWButton) dialog.findViewById(R.id.cancelBtn);
    
    cancelButton.setOnClickListener(new ProgressButtonListener(task));
    
    messageView.setText(message);
    
    if(task != null) {
    	dialog.setOnCancelListener(new ProgressCancelListener(task));
    }
    
    if(dialog != null) {
      synchronized(dialog) {
    	try {
	      
	        dialog.show();
	        // Reveal the cancel button once the operation has taken a while.
	        mHandler.postDelayed(new ProgressShowRunnable(), operationSuspendInSeconds*1000L);
    	}catch (Exception e) {
			Logger.logError("ProgressDialogBox", e.toString(), e);
		}
      }
    }
  }
  
  public static void dismiss() {
	  try {
	  	if (dialog != null) {
	  		synchronized (dialog) {
		  		dialog.dismiss();
		  		dialog = null;
	  		}
	  	}
  	}catch (Exception e) {
		Logger.logError("ProgressDialogBox", e.toString(), e);
	}
  }  
}
