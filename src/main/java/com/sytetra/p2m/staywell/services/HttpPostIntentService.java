/*
 * Base class for background services that send a string body as a JSON POST over HTTPS and return
 * the status code. Subclasses call postData from onHandleIntent, which IntentService runs on a
 * worker thread, so the blocking network call stays off the main thread.
 */
package com.sytetra.p2m.staywell.services;

import android.app.IntentService;

import app.util.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpPostIntentService extends IntentService {

    private String serviceName;

    public HttpPostIntentService(String serviceName) {
        super(serviceName);
        this.serviceName = serviceName;
    }

    /**
     * Returns the HTTP status code, or 0 when any exception occurs, so a 0 means the request did
     * not complete.
     */
    protected int postData(String url, String data) {
        Logger.log(serviceName, "Posting data to " + serviceName
                + " :: " + data);
        try {
            // setFollowRedirects is static, so it applies to every HttpURLConnection opened later
            // in the process. A 3xx response is returned as it is.
            HttpURLConnection.setFollowRedirects(false);
            HttpsURLConnection con = null;

            // Needs an https URL. Any other scheme throws ClassCastException, which the catch
            // below turns into a return of 0.
            con = (HttpsURLConnection) new URL(url).openConnection();

            // The length counts the same UTF-8 bytes written below, so a body with non-ASCII text
            // still matches its header.
            con.setRequestProperty("Content-Length",
                    String.valueOf(data.getBytes("UTF-8").length));
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Content-Type", "application/json");

            DataOutputStream printout = new DataOutputStream(con.getOutputStream());
            printout.write(data.getBytes("UTF-8"));
            printout.flush();
            printout.close();

            con.connect();

            return con.getResponseCode();
        } catch (MalformedURLException e) {
            Logger.logError(serviceName, e.toString(), e);
        } catch (IOException e) {
            Logger.logError(serviceName, e.toString(), e);
        } catch (Exception e) {
            Logger.logError(serviceName, e.toString(), e);
        }
        return 0;
    }
}
