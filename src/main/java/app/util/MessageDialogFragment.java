/*
 * Builds a non-cancelable alert dialog with a message and either up to three custom buttons or a
 * default OK. Callers create it with newInstance, set the title and buttons, then show it.
 * onCreateDialog reads those fields only when it builds the dialog, so setters called after that
 * do not change a dialog that is already built.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.sytetra.p2m.staywell.R;

public class MessageDialogFragment extends DialogFragment {
  private final int dialogStyle = 1;
  private String title = null;
  private String negativeText;
  private String neutralText;
  private String positiveText;
  private OnClickListener negativeListener;
  private OnClickListener neutralListener;
  private OnClickListener positiveListener;
  private Dialog dialog;
  
  /**
   * The message goes into the arguments bundle, which the framework restores. The title and
   * buttons live only in fields, so setRetainInstance keeps this instance and its listeners across
   * configuration changes.
   */
  public static MessageDialogFragment newInstance(String msg) {
    MessageDialogFragment frag = new MessageDialogFragment();
    Bundle bundle = new Bundle();
    
    bundle.putString("message", msg);
    
    frag.setArguments(bundle);
    frag.setRetainInstance(true);
    frag.setCancelable(false);
    return frag;
  }
  
  public void setNegativeButton(String buttonText, OnClickListener listener) {
    this.negativeText = buttonText;
    this.negativeListener = listener;
  }
  
  public void setNeutralButton(String buttonText, OnClickListener listener) {
    this.neutralText = buttonText;
    this.neutralListener = listener;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }

  public void setPositiveButton(String buttonText, OnClickListener listener) {
    this.positiveText = buttonText;
    this.positiveListener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String message = getArguments().getString("message");
	AlertDialog.Builder bldr = new AlertDialog.Builder(getActivity());
	(title != null ? bldr.setTitle(title) : bldr.setTitle(R.string.app_name))
      .setMessage(message);
	

    // Without any custom button, offer a plain OK that closes the dialog.
    if (positiveListener == null &&
        negativeListener == null &&
        neutralListener == null) {
      bldr.setPositiveButton(R.string.ok, new DismissClickListener(this));
    }

    // A button appears only when its listener is set. For example, setPositiveButton("Yes", null)
    // with no other listeners shows only the default OK.
    if (positiveListener != null) {
      bldr.setPositiveButton(positiveText, positiveListener);
    }
    if (negativeListener != null) {
      bldr.setNegativeButton(negativeText, negativeListener);
    }
    if (neutralListener != null) {
      bldr.setNeutralButton(neutralText, neutralListener);
    }
    dialog = bldr.create();
    return dialog;
  }
}
