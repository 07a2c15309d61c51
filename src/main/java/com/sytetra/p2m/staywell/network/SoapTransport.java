/*
 * Sends a prebuilt SOAP request string over HTTPS through an SSL context built on
 * PinningTrustManager and turns non-200 status codes into typed exceptions. On success it stores
 * the IHFSSESSION cookie value taken from the Set-Cookie headers. getSessionCookie returns null
 * until a successful sendRequest has set it.
 */
package com.sytetra.p2m.staywell.network;

import android.os.Build;
import android.util.Log;

import app.service.soap.exception.ForbiddenException;
import app.service.soap.exception.LockedException;
import app.service.exception.PreconditionFailedException;
import app.service.soap.exception.ServerErrorException;
import app.service.soap.exception.UnauthorizedException;
import app.service.exception.UnexpectedResponseException;
import app.util.Logger;
import app.util.http.CookieParser;
import app.util.net.TlsSocketFactory;

import com.sytetra.p2m.staywell.oauth.PinningTrustManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public final class SoapTransport extends HttpTransportSE {

    /**
     * Replaced whenever a 200 response carries a Set-Cookie header; otherwise the last value is
     * kept.
     */
    private String sessionCookie = null;


    public SoapTransport(String url) {
        super(url);

    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    public void sendRequest(String soapAction, SoapEnvelope envelope, String requestData)
            throws ForbiddenException, PreconditionFailedException,
            LockedException, ServerErrorException, UnauthorizedException, UnexpectedResponseException, IOException,
            KeyManagementException, NoSuchAlgorithmException {

        CookieParser cookieParser =
                new CookieParser();

        // A null action is sent as an empty quoted string, the SOAP 1.1 form for no action.
        soapAction = soapAction == null ? "\"\"" : soapAction;
        // Encoded with the platform default charset. Content-Length counts these bytes, so each
        // non-ASCII character counts as several.
        byte[] requestBytes = requestData.getBytes();
        Log.d("HttpTransportSE", "SOAP-REQUEST-ENVELOP : " + new String(requestBytes));

        // requestDump is filled only when the inherited debug flag is set; responseDump is cleared
        // so no earlier response is left behind.
        requestDump = debug ? new String(requestBytes) : null;
        responseDump = null;

        // using custom trust manager for verification
        // create the SSLContext with the custom trust manager
        TrustManager[] trustManagers = new TrustManager[]{new PinningTrustManager()};
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Supplies only the trust managers, with no client key managers and the default random
        // source.
        sslContext.init(null, trustManagers, null);
        // start connection and set headers
        URL urlObj = new java.net.URL(url);
        HttpsURLConnection conn = (HttpsURLConnection) urlObj.openConnection();

        // API 19 and below also turns on TLS 1.1 and 1.2 over the pinning context, on this
        // connection only.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            // If wrapping throws, the error is only logged and the connection keeps its default
            // socket factory.
            try {
                conn.setSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
            } catch (Exception ecx) {
                Logger.logError("HttpTransportSE", ecx.toString(), ecx);
            }

        } else {
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        }


        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("User-Agent", "kSOAP/2.0");
        conn.setRequestProperty("SOAPAction", soapAction);
        conn.setRequestProperty("Content-Type", "text/xml");
        conn.setRequestProperty("Connection", "close");
        conn.setRequestProperty("Content-Length", "" + requestBytes.length);

        conn.setRequestProperty("appId", "YOUR_APP_ID");

        Log.v("HttpTransportSE", "Connecting to URL : " + url);

        // write data
        conn.connect();
        OutputStream os = conn.getOutputStream();
        os.write(requestBytes, 0, requestBytes.length);
        os.flush();
        os.close();

        try {
            conn.connect();

            int code = 0;
            // If reading the message throws, the code is read once more; a second failure
            // propagates.
            try {
                code = conn.getResponseCode();
                Logger.log("HttpTransportSE", code + " : " + conn.getResponseMessage());
            } catch (Exception e) {
                code = conn.getResponseCode();
            }

            // 401, 403, 412, 423 and 500 each raise their own exception. Any other code except
            // 200, such as 204 or 302, raises UnexpectedResponseException.
            if (code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                throw new UnauthorizedException();
            }

            if (code == HttpsURLConnection.HTTP_FORBIDDEN) {
                throw new ForbiddenException();
            }

            if (code == HttpsURLConnection.HTTP_PRECON_FAILED) {
                throw new PreconditionFailedException();
            }

            if (code == 423) {
                throw new LockedException();
            }

            if (code == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException();
            }


            if (code != HttpsURLConnection.HTTP_OK) {
                throw new UnexpectedResponseException();
            }


            Map<String, List<String>> headerFields = conn.getHeaderFields();
            List<String> cookiesHeader = null;
            // Header names are matched without case: Android's map ignores it, the JDK's keeps the
            // server's spelling (e.g. "Set-Cookie").
            for (String name : headerFields.keySet()) {
                // If more than one name matches, the last one seen wins.
                if ("set-cookie".equalsIgnoreCase(name)) {
                    cookiesHeader = headerFields.get(name);
                }
            }

            if (cookiesHeader != null) {
                for (String cookie : cookiesHeader) {
                    cookieParser.parse(cookie);
                }
                sessionCookie = cookieParser.getValue("IHFSSESSION");

            }

        } finally {

            // Disconnects only when there is no error stream, which holds for responses without an
            // error body, including every 200.
            if (conn.getErrorStream() == null) {
                conn.disconnect();
            }


        }

    }


}
