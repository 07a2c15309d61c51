/*
 * Reports unexpected errors. showErrorDialog closes any progress dialog and asks whether to send a
 * report; on confirmation ErrorReportListener builds the location text and calls sendErrorReport.
 * sendErrorReport serializes an ErrorReport and hands it to SendErrorInfoService. Each of these
 * methods catches its own exceptions and only logs them, so callers never see a failure from them.
 */
package com.sytetra.p2m.staywell.lib;

import android.app.AlertDialog;
import android.content.Context;

import app.util.Logger;
import app.util.ProgressDialogHelper;

import com.sytetra.p2m.staywell.data.model.ErrorReport;
import com.sytetra.p2m.staywell.services.SendErrorInfoService;

public final class ErrorLogger {

    /**
     * Used by ErrorReportListener to put each stack frame on its own line.
     */
    static final String lineSeparator = System.getProperty("line.separator");

    public static void showErrorDialog(final Context context, final int errorCode, final String message, Exception exception) {

        try {

            Logger.log("ErrorLogger", errorCode + " :: " + message);

            ProgressDialogHelper.dismiss();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            // Not cancelable, so the dialog closes only through one of its two buttons.
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Report Error?");
            if (exception != null) {
                Logger.log("ErrorLogger", exception.toString());
            }
            alertDialog.setMessage("An unexpected error occured.");
            alertDialog.setPositiveButton("Send Report", new ErrorReportListener(exception, context, errorCode, message));
            alertDialog.setNegativeButton("Cancel", new DismissListener());
            alertDialog.show();

        } catch (Exception ex) {
            Logger.logError("ErrorLogger", ex.toString(), ex);
        }
    }

    public static void sendErrorReport(Context context, int errorCode, String message, String callerLocation) {

        ErrorReport errorReport = ErrorReport.create(context, errorCode, message, callerLocation);

        try {

            String reportData = ResponseSerializer.serialize(errorReport);
            SendErrorInfoService.sendErrorInfo(context, reportData);

        } catch (Exception ex) {
            Logger.logError("ErrorLogger", ex.toString(), ex);
        }
    }

    /**
     * Returns an empty string when the trace has fewer than three frames, because the out-of-range
     * index is caught.
     */
    public static String getCallerLocation() {
        String callerLocation = "";
        try {
            // index 2 is the caller of the method that asked for its location
            StackTraceElement e[] = (new Throwable()).getStackTrace();
            StackTraceElement caller = e[2];
            callerLocation = caller.toString();
        } catch (Exception ex) {
            Logger.logError("ErrorLogger", ex.toString(), ex);
            callerLocation = "";
        }
        return callerLocation;
    }
}
