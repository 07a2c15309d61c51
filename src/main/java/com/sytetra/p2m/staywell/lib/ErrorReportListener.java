/*
 * Handles the Send Report button. It keeps the error data captured when the dialog was built and,
 * on click, sends it through ErrorLogger.sendErrorReport. It passes either a caller location or,
 * when an exception exists, that location followed by the exception's stack frames.
 */
package com.sytetra.p2m.staywell.lib;

import android.content.Context;
import android.content.DialogInterface;

import app.util.Logger;

final class ErrorReportListener implements DialogInterface.OnClickListener {
    final Exception exception;
    final Context context;
    final int errorCode;
    final String message;


    ErrorReportListener(Exception _exception, Context _context, int _errorCode, String _message) {
        this.exception = _exception;
        this.context = _context;
        this.errorCode = _errorCode;
        this.message = _message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {

            if (exception == null) {
                // Called from onClick, so frame 2 is whatever invoked onClick, not the place where
                // the error was raised.
                String callerLocation = ErrorLogger.getCallerLocation();
                ErrorLogger.sendErrorReport(context, errorCode, message, callerLocation);
            } else {
                Logger.log("ErrorLogger", errorCode + " :: " + exception.toString());
                Logger.logError("ErrorLogger", exception.toString(), exception);

                // Builds one line per entry: a location and two frames give "loc", "frame1" and
                // "frame2", each ended by the line separator.
                StringBuilder sb = new StringBuilder();
                String callerLocation = ErrorLogger.getCallerLocation();
                sb.append(callerLocation).append(ErrorLogger.lineSeparator);

                StackTraceElement[] stackTrace = exception.getStackTrace();
                for (StackTraceElement element : stackTrace) {
                    sb.append(element.toString()).append(ErrorLogger.lineSeparator);
                }

                ErrorLogger.sendErrorReport(context, errorCode, message, sb.toString());
            }
        } catch (Exception ex) {
            Logger.logError("ErrorLogger", ex.toString(), ex);
        }
    }
}
