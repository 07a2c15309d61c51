/*
 * Starts the splash screen's background setup: it launches a ReferenceDataLoadTask and copies the
 * default pages. An exception thrown while doing so is returned and then reported on the UI thread
 * through ErrorLogger with code 2550. A null result means both calls returned without throwing.
 */
package com.sytetra.p2m.staywell;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sytetra.p2m.staywell.lib.ErrorLogger;

class SplashLoadTask extends AsyncTask<Void, Void, Object> {
    final SplashActivity activity;

    SplashLoadTask(SplashActivity act) {
        super();
        activity = act;
    }

    @SuppressLint("WrongThread")
    @Override
    protected Object doInBackground(Void... params) {
        try {
            new ReferenceDataLoadTask(this).execute();
            activity.copyDefaultPages();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if ( result != null && result instanceof Exception ) {            
            ErrorLogger.showErrorDialog(activity, 2550, result.toString(), (Exception)result);
        }        
    }    
}
