/*
 * Sends the app's member-service HTTPS requests and turns their HTTP status codes into results or
 * service exceptions. Most request methods call configureConnection with a numeric request id.
 * That call closes the previous connection, opens the URL for that id, installs an SSL socket
 * factory built on PinningTrustManager, sets the common headers and picks GET or POST; the caller
 * then writes any JSON body and reads the status and body. These methods share the single static
 * currentConnection, so one request must finish before the next begins. The host and every URL are
 * fixed at class initialization from Constants.version, and login runs over SOAP and stores the
 * session id through StaywellApplication.setBaseUrl.
 */
package com.sytetra.p2m.staywell.oauth;

import android.content.Context;

import app.service.exception.RequestForbiddenException;
import app.service.exception.ContractViolationException;
import app.service.exception.PreconditionFailedException;
import app.service.exception.ServiceException;
import app.service.exception.SoapLoginException;
import app.service.exception.UnauthorizedTransactionException;
import app.service.exception.UnexpectedResponseException;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StringDecoder;
import app.util.net.TlsSocketFactory;

import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.mail.MessagingException;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.Constants;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.network.LoginRequestBuilder;
import com.sytetra.p2m.staywell.network.SoapTransport;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Creates and configures the HTTPS connections used for the member services.
 */
public class OAuthApiClient {

	// Application id sent with every request
	private static final String app_id = "YOUR_APP_ID";

	// Encoded host names per environment
	private static final String DEVHOSTPATH[] = new String[] { "35770000", "35770700", "35782600",
			"35773500", "35770000", "35778400", "35732200", "35783300", "35770700", "35775600",
			"35775600", "35769300", "35767900", "35779800", "35770700", "35732200", "35769300",
			"35777700", "35776300"};

	/**
	 * Each host array is passed whole to StringDecoder.decode by getEnvironmentHost, and only the
	 * one matching Constants.version is used.
	 */
	private static final String UATHOSTPATH[] = new String[] { "35781900", "35767900", "35781200",
			"35773500", "35770000", "35778400", "35732200", "35783300", "35770700", "35775600",
			"35775600", "35769300", "35767900", "35779800", "35770700", "35732200", "35769300",
			"35777700", "35776300"};

	private static final String PRODHOSTPATH[] = new String[] { "35751100", "35770000", "35778400",
			"35735000", "35732200", "35783300", "35770700", "35775600", "35775600", "35769300",
			"35767900", "35779800", "35770700", "35732200", "35769300", "35777700", "35776300"};

	/**
	 * Evaluated once during class initialization; it must stay below the three arrays because
	 * static fields initialize in textual order, and placed above them it would hand null arrays
	 * to the decoder.
	 */
	private static final String host = getEnvironmentHost();

	/**
	 * Built by a second call to getEnvironmentHost rather than from host, with port 443 written
	 * out explicitly.
	 */
	private static final String securePortBaseUrl = "https://" + getEnvironmentHost() + ":443/Mobility";
	/**
	 * All of these endpoints are derived from host; when Constants.version is not 0, 1 or 2 the
	 * host is empty, so each URL holds the scheme followed directly by /Mobility/... with no host
	 * part.
	 */
	private static final String soapLoginWsdlUrl = "https://" + host + "/Mobility/SoapLogin" + "?wsdl";
	private static final String soapLoginUrl = "https://" + host + "/Mobility/SoapLogin";
	private static final String loginUrl = "https://" + host + "/Mobility/Login";
	private static final String findProvidersUrl = "https://" + host + "/Mobility/findProviders";
	private static final String logoutUrl = "https://" + host + "/Mobility/Logout";
	private static final String updateMemberMessageStatusUrl = "https://" + host + "/Mobility/updateMemberMessageStatus";
	private static final String getMemberMessagesUrl = "https://" + host + "/Mobility/getMemberMessages";
	private static final String getMemberIdCardUrl = "https://" + host + "/Mobility/getMemberIdCard";
	private static final String faxMemberIdCardUrl = "https://" + host + "/Mobility/faxMemberIdCard";

	/**
	 * These rest on getSecureEnvironmentBaseUrl, which only tells version 2 apart from every other
	 * value, so the dev and UAT builds share the same non-production base.
	 */
	public static final String sendDeviceInfoUrl = getSecureEnvironmentBaseUrl() + "/SendDeviceInfo";
	public static final String sendFeatureInfoUrl = getSecureEnvironmentBaseUrl() + "/SendFeatureInfo";
	public static final String sendErrorInfoUrl = getSecureEnvironmentBaseUrl() + "/SendErrorInfo";
	private static final String aboutUsUrl = getSecureEnvironmentBaseUrl() + "/GetStaticPage/aboutus";
	private static final String contactUsUrl = getSecureEnvironmentBaseUrl() + "/GetStaticPage/contactus";
	private static final String providerCategoriesUrl = getSecureEnvironmentBaseUrl() + "/GetProviderCategories";
	private static final String providerTypesUrl = getSecureEnvironmentBaseUrl() + "/GetProviderTypes";
	private static final String specialtyTypesUrl = getSecureEnvironmentBaseUrl() + "/GetSpecialtyTypes";
	private static final String radiiUrl = getSecureEnvironmentBaseUrl() + "/GetRadii";
	private static final String statesUrl = getSecureEnvironmentBaseUrl() + "/GetStates";
	private static final String versionsUrl = getSecureEnvironmentBaseUrl() + "/GetVersions";
	private static final String hraSurveyUrl = "https://" + host + "/Mobility/getHRASurvey";


	// Connections reused across requests
	private static HttpsURLConnection currentConnection = null;
	/**
	 * Used only by getLookupData and getStaticDataPage, each of which reassigns it;
	 * configureConnection never disconnects it, unlike currentConnection.
	 */
	private static HttpsURLConnection pageConnection = null;


	/**
	 * Fixed at class initialization: 3 when Constants.version is 0, otherwise 29, so UAT and
	 * production get the same value.
	 */
	public static final int environmentId = getProviderEnvironment();

	
	public static String getTokenUrl() {
		return "https://auth.example/oauth/token=";
	}

	/**
	 * Requests the HRA survey access token
	 * 
	 * @return the response body
	 */
	public static Object getHraAccessToken() throws RequestForbiddenException,
			PreconditionFailedException, ServiceException,
			UnauthorizedTransactionException, UnexpectedResponseException, IOException {

		Logger.log("OAuthConnection", "getHRAAccessToken Start....");

		// setFollowRedirects is static and applies to every HttpURLConnection created afterwards
		// in the process, so a redirect reply shows up here as its own 3xx status and ends in
		// UnexpectedResponseException.
		HttpURLConnection.setFollowRedirects(false);
		final int connectionId = 1021;
		// Id 1021 opens the HRA survey URL as a GET that carries the session Cookie and a
		// memberPlanState header taken from AppConfig.productCode.
		configureConnection(connectionId);

		currentConnection.connect();
		String accessToken = "";
		final int responseCode = currentConnection.getResponseCode();
		Logger.log("OAuthConnection",
				"getHRAAccessToken ...\n Response code is: " + responseCode);
		// Only 200 yields a value; 401, 403, 412 and 500 each map to their own exception, and any
		// other code maps to UnexpectedResponseException.
		if (responseCode == HttpsURLConnection.HTTP_OK) {
			Logger.log("OAuthConnection", "getHRAAccessToken success....");
			InputStream inputStream = currentConnection.getInputStream();

			// The whole body is read into memory and decoded with the platform default charset,
			// and the resulting String is the token.
			accessToken = new String(FileUtils.readBytes(inputStream));

			return accessToken;
		} else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			throw new UnauthorizedTransactionException();
		} else if (responseCode == HttpsURLConnection.HTTP_FORBIDDEN) {
			throw new RequestForbiddenException();
		} else if (responseCode == HttpsURLConnection.HTTP_PRECON_FAILED) {
			throw new PreconditionFailedException();
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			throw new ServiceException();
		} else {
			throw new UnexpectedResponseException();
		}
	}


	/**
	 * Sends the message's category and long name as messageType and messageId through id 1006,
	 * which posts with the session Cookie.
	 */
	public static Object updateMemberMessageStatus(WellnessMessage pushNotification)
			throws ContractViolationException, ServiceException,
			UnauthorizedTransactionException, UnexpectedResponseException, IOException {

		Logger.log("OAuthConnection", "updateMemberMessageStatus Start....");

		HttpURLConnection.setFollowRedirects(false);
		final int connectionId = 1006;
		// Both values are escaped, so a long name x"y is sent as messageId x\"y; a null field is
		// written as the text null between the quotes.
		String content = "{ \"messageType\": \""+ escapeJson(pushNotification.messageCategory)
				+ "\", \"messageId\":\"" + escapeJson(pushNotification.messageLongName) +"\"}";
		configureConnection(connectionId);

		// The length counts UTF-8 bytes, not characters, so a value containing é adds two; it has
		// to be set before getOutputStream, because request headers cannot be changed once the
		// connection is open.
		currentConnection.setRequestProperty("Content-Length",
				"" + content.getBytes("UTF-8").length);

		DataOutputStream dataOutputStream = new DataOutputStream(
				currentConnection.getOutputStream());
		dataOutputStream.write(content.getBytes("UTF-8"));
		dataOutputStream.flush();
		dataOutputStream.close();
		// getOutputStream has already connected, so this call has no effect; the buffered body
		// goes out when getResponseCode asks for the reply.
		currentConnection.connect();
		String messageList = "";
		final int responseCode = currentConnection.getResponseCode();
		// Only 200 returns a value; 401 maps to UnauthorizedTransactionException and 412 to
		// ContractViolationException, 500 is logged before ServiceException, and anything else,
		// 403 included, becomes UnexpectedResponseException.
		if (responseCode == HttpsURLConnection.HTTP_OK) {
			Logger.log("OAuthConnection", "FAP success....");
			InputStream inputStream = currentConnection.getInputStream();

			messageList = new String(FileUtils.readBytes(inputStream));
			// An empty 200 body is reported as the string "200", so the caller still gets a
			// non-empty success value.
			if (messageList.length() > 0) {
				return messageList;
			} else {
				return "200";

			}
		} else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			throw new UnauthorizedTransactionException();
		} else if (responseCode == HttpsURLConnection.HTTP_PRECON_FAILED) {
			throw new ContractViolationException();
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			Logger.log("OAuthConnection",
					"getMemberMessages failed....\n Response code is: "
							+ responseCode);
			throw new ServiceException();
		} else {
			throw new UnexpectedResponseException();
		}
	}


	/**
	 * Posts the caller's content unchanged as the body, so it must already be valid JSON. Unlike
	 * the other request methods, every non-200 status is returned as an exception object instead
	 * of being thrown, so callers must check the type of the result; only I/O failures are thrown.
	 */
	public static Object findProviders(String content, String user) throws IOException {	

		Logger.log("OAuthConnection", "FAP Start....");

		HttpURLConnection.setFollowRedirects(false);
		final int connectionId = 1003;
		configureConnection(connectionId);

		currentConnection.setRequestProperty("Content-Length",
				"" + content.getBytes("UTF-8").length);

		DataOutputStream dataOutputStream = new DataOutputStream(
				currentConnection.getOutputStream());
		dataOutputStream.write(content.getBytes("UTF-8"));
		dataOutputStream.flush();
		dataOutputStream.close();
		currentConnection.connect();
		String srList = "";
		final int responseCode = currentConnection.getResponseCode();
		String strMessage = currentConnection.getResponseMessage();
		Logger.log("OAuthConnection",
				"FAP.... Response code is: " + currentConnection.getResponseCode() + ", Message: " + strMessage);
		if (responseCode == HttpsURLConnection.HTTP_OK) {
			Logger.log("OAuthConnection", "FAP success....");
			InputStream inputStream = currentConnection.getInputStream();

			srList = new String(FileUtils.readBytes(inputStream));

			return srList;
		} else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			return new UnauthorizedTransactionException();
		} else if (responseCode == HttpsURLConnection.HTTP_FORBIDDEN) {
			return new RequestForbiddenException();
		} else if (responseCode == HttpsURLConnection.HTTP_PRECON_FAILED) {			
			// For 412 the error stream holds the server's explanation, which is read whole and
			// becomes the exception's message.
			InputStream errorStream = currentConnection.getErrorStream();
			final String errorBody = new String(FileUtils.readBytes(errorStream));
			if (errorBody.equals(null)) {
				return new ContractViolationException();
			} else {
				return new ContractViolationException(errorBody);
			}
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			return new ServiceException();
		} else {
			return new UnexpectedResponseException();
		}
	}

	/**
	 * Fetches one lookup list as a String for ids 2003 to 2008 and returns null when the status is
	 * not 200. The connection is opened directly, not through configureConnection, so it gets no
	 * common headers and no pinned socket factory and uses the platform defaults.
	 */
	public static String getLookupData(final int pageId) throws IOException {
		switch (pageId) {
		case 2008: { // provider categories
			URL lookupUrl = new URL(providerCategoriesUrl);
			pageConnection = (HttpsURLConnection) lookupUrl.openConnection();
			break;

		}
		case 2005: { // provider types
			URL lookupUrl = new URL(providerTypesUrl);
			pageConnection = (HttpsURLConnection) lookupUrl.openConnection();
			break;

		}
		case 2006: { // specialty types
			URL lookupUrl = new URL(specialtyTypesUrl);
			pageConnection = (HttpsURLConnection) lookupUrl.openConnection();
			break;

		}
		case 2004: { // radii
			URL lookupUrl = new URL(radiiUrl);
			pageConnection = (HttpsURLConnection) lookupUrl.openConnection();
			break;

		}
		case 2007: { // states
			URL lookupUrl = new URL(statesUrl);
			pageConnection = (HttpsURLConnection) lookupUrl.openConnection();
			break;

		}
		case 2003: { // versions
			URL lookupUrl = new URL(versionsUrl);
			pageConnection = (HttpsURLConnection) lookupUrl.openConnection();
			break;

		}
		}
		// With output disabled and no method set, the request goes out as a GET.
		pageConnection.setDoOutput(false);

		String data = null;
		final int responseCode;
		try {
			pageConnection.connect();
			responseCode = pageConnection.getResponseCode();

			if (responseCode == HttpsURLConnection.HTTP_OK) {
				Logger.log("OAuthConnection", "P2M Example success....");
				InputStream inputStream = pageConnection.getInputStream();
				data = new String(FileUtils.readBytes(inputStream));
			} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
				Logger.log("OAuthConnection",
						"P2M Example success....\n Response code is: "
								+ responseCode);
			}
		} catch (Exception e) {
			// Failures after the URL is opened are printed and swallowed, so the caller sees null
			// instead of an exception; only opening the URL above can throw.
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Retrieves static pages from THE NET
	 * 
	 * @param c
	 *            The context
	 * @param pageId
	 *            the page id
	 * @return The page data
	 * @throws IOException
	 *             on error
	 */
	public static String getStaticDataPage(Context c, final int pageId)
			throws IOException {
		// The file name comes from string resources and names the local copy of the page; for ids
		// other than 2001 and 2002 it stays empty.
		String fileName = "";
		switch (pageId) {
		case 2001: { // about us
			fileName = c.getString(R.string.file_about_us);
			break;
		}
		case 2002: { // contact us
			fileName = c.getString(R.string.file_contact_us);
			break;
		}
		}
		// open url connection
		try {
			// As in getLookupData, the connection is opened directly, without the common headers
			// or the pinned socket factory.
			if (pageId == 2001) {
				URL aboutusURL = new URL(aboutUsUrl);
				pageConnection = (HttpsURLConnection) aboutusURL
						.openConnection();
			} else if (pageId == 2002) {
				URL contactusURL = new URL(contactUsUrl);
				pageConnection = (HttpsURLConnection) contactusURL
						.openConnection();
			}
			pageConnection.setDoOutput(false);
			final int responseCode;
			pageConnection.connect();
			responseCode = pageConnection.getResponseCode();

			if (responseCode == HttpsURLConnection.HTTP_OK) {
				Logger.log("OAuthConnection", "FAP success....");
				InputStream inputStream = pageConnection.getInputStream();
				// A 200 body overwrites the local file; other statuses and any exception leave the
				// existing file untouched.
				FileUtils.copyStreamToFile(c, inputStream, fileName);
			} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
				Logger.log("OAuthConnection",
						"FAP success....\n Response code is: "
								+ responseCode);
			}
		} catch (Exception e) {
			Logger.log("OAuthConnection", "getStaticDataPage failed!  " + e.toString());
		}

		// The result is always read from the file, so when the download fails the caller gets
		// whatever an earlier successful call saved there.
		return FileUtils.readFileAsString(c, fileName);
	}

	/**
	 * Ends the server session with a bodyless POST to the logout URL, sending sessionKey as the
	 * whole Cookie header, since id 1002 sets no cookie of its own.
	 */
	public static void logout(String sessionKey) throws Exception {
		final int connectionId = 1002;
		configureConnection(connectionId);
		// The cookie must be added before connect, because headers are fixed once the connection
		// is open.
		currentConnection.setRequestProperty("Cookie", sessionKey);
		currentConnection.connect();
		final int responseCode = currentConnection.getResponseCode();
		String strMessage = currentConnection.getResponseMessage();
		Logger.log("OAuthConnection", "" + responseCode + " : "
				+ strMessage);
		// 401 and 403 are both reported as RequestForbiddenException, and any other status apart from
		// 200 and 500 raises a plain Exception.
		if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			throw new RequestForbiddenException();
		} else if (responseCode == HttpsURLConnection.HTTP_FORBIDDEN) {
			throw new RequestForbiddenException();
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			throw new ServiceException();
		} else if (HttpsURLConnection.HTTP_OK != responseCode) {
			throw new Exception();
		} else {
			Logger.log("OAuthConnection", "Removed Session ID from Server....");
		}
	}

	/**
	 * Downloads the member's ID cards as a MIME multipart message; like findProviders, non-200
	 * statuses come back as exception objects, while I/O and MIME parsing errors are thrown.
	 */
	public static Object getIdCards()
			throws MessagingException,
			IOException
			{

		Logger.log("OAuthConnection", "getIDCards Start....");

		HttpURLConnection.setFollowRedirects(false);

		final int connectionId = 1007;
		configureConnection(connectionId);

		currentConnection.connect();

		MimeMultipart idCardList = null;
		final int responseCode = currentConnection.getResponseCode();
		String strMessage = currentConnection.getResponseMessage();
		Logger.log("OAuthConnection", "getIDCards ....\n Response code: "
				+ responseCode + " Message " + strMessage);
		if (responseCode == HttpsURLConnection.HTTP_OK) {
			Logger.log("OAuthConnection", "getIDCards success....");
			InputStream inputStream = currentConnection.getInputStream();
			// ByteArrayDataSource reads the whole response into memory, and the response
			// Content-Type is passed along because it carries the multipart boundary that
			// MimeMultipart needs to split the parts.
			ByteArrayDataSource reader = new ByteArrayDataSource(inputStream,
					currentConnection.getContentType());
			idCardList = new MimeMultipart(reader);
			return idCardList;
		} else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			return new UnauthorizedTransactionException();
		} else if (responseCode == HttpsURLConnection.HTTP_PRECON_FAILED) {
			return new ContractViolationException();
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			return new ServiceException();
		} else {
			return new UnexpectedResponseException();
		}
	}

	/**
	 * Logs in over SOAP 1.1 instead of through configureConnection: LoginRequestBuilder turns the
	 * credentials into the request text, and SoapTransport, created with the WSDL address, posts
	 * it to the login endpoint.
	 */
	public static String getSecuredAccessToken(String userId, String userPass)
			throws RequestForbiddenException, PreconditionFailedException,
			SoapLoginException, ServiceException,
			UnauthorizedTransactionException, UnexpectedResponseException,
			IOException, KeyManagementException,
			NoSuchAlgorithmException {
		Logger.log("OAuthConnection", "getSecuredAccessToken Start : " + new Date());
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		LoginRequestBuilder requestFactory = new LoginRequestBuilder(userId, userPass);
		
		String requestData = requestFactory.build();
		SoapTransport transport = new SoapTransport(soapLoginWsdlUrl);
		transport.debug = true;
		transport.sendRequest(soapLoginUrl, envelope, requestData);
		// Only the session cookie is taken from the reply; no response body is examined here.
		String sessionId = transport.getSessionCookie();

		// process the session cookie
		if (sessionId == null) {
			// A reply without a session cookie counts as a failed login.
			throw new UnauthorizedTransactionException();
		}
		// The raw id is stored through setBaseUrl, and configureConnection later sends
		// StaywellApplication.getBaseUrl() as the Cookie header for ids 1005 to 1008 and 1021.
		StaywellApplication.setBaseUrl(sessionId);
		// The returned value is a name=value cookie, so a session id abc123 becomes
		// IHFSSESSION=abc123; logout and sendFax put their sessionKey straight into the Cookie
		// header.
		final String cookie = "IHFSSESSION" + "=" + sessionId;

		Logger.log("OAuthConnection", "IHFSSESSION received");

		return cookie;
	}

	/**
	 * Opens the connection for the given request id and configures its SSL
	 * pinning, headers and request method
	 * 
	 * @param connectionId
	 *            the request id
	 * @throws IOException
	 *             if it can not create HttpURLConnection
	 */

	private static void configureConnection(final int connectionId)
			throws IOException {
		try {
			// The previous connection is closed before it is replaced, because only one shared
			// connection is kept and callers use it right after this method returns.
			if (currentConnection != null) {
				currentConnection.disconnect();
			}

			// A fresh SSLContext with a new PinningTrustManager is built for every request; the
			// null key managers mean no client certificate is sent, and the null random source
			// selects the default one.
			TrustManager[] trustManagers = new TrustManager[] { new PinningTrustManager() };
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, null);
			// Ids 1005 to 1008 and 1021 also add the session Cookie here, while 1001, 1002 and
			// 1003 go out without one unless the caller sets it.
			switch (connectionId) {
			case 1001: // Login
				currentConnection = (HttpsURLConnection) new URL(loginUrl)
				.openConnection();
				break;

			case 1002: // Logout
				currentConnection = (HttpsURLConnection) new URL(logoutUrl)
				.openConnection();
				break;

			case 1003: // Find Providers
				currentConnection = (HttpsURLConnection) new URL(findProvidersUrl)
				.openConnection();
				break;

			case 1005: // get Member Messages
				currentConnection = (HttpsURLConnection) new URL(getMemberMessagesUrl)
				.openConnection();
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
				break;

			case 1006: // update Member Messages
				currentConnection = (HttpsURLConnection) new URL(updateMemberMessageStatusUrl)
				.openConnection();
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
				break;

			case 1007: // get ID Cards
				currentConnection = (HttpsURLConnection) new URL(getMemberIdCardUrl)
				.openConnection();
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
				break;

			case 1008: // fax ID Cards
				currentConnection = (HttpsURLConnection) new URL(faxMemberIdCardUrl)
				.openConnection();
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
				break;

			case 1021: // getHRAToken
				currentConnection = (HttpsURLConnection) new URL(hraSurveyUrl)
				.openConnection();
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
				currentConnection.setRequestProperty("memberPlanState",
						AppConfig.productCode);
				break;
			}
			// The pinned context is applied to this connection only; on API 19 and below it also
			// turns on TLS 1.1 and 1.2.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
				currentConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			} else {
				try {
					currentConnection.setSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
				} catch (final Exception e) {
					Logger.logError("OAuthConnection", e.toString(), e);
				}
			}

			// Set the headers
			setCommonHeaders();

			// Ids 1005, 1007 and 1021 are reads sent as GET with no body; setting their Cookie
			// again with the same value replaces the header rather than adding a second one.
			if (connectionId == 1005 || connectionId == 1021) {
				currentConnection.setDoOutput(false);
				currentConnection.setRequestMethod("GET");
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
			} else if (connectionId == 1007) {
				currentConnection.setDoOutput(false);
				currentConnection.setRequestMethod("GET");
				currentConnection.setRequestProperty("Cookie",
						StaywellApplication.getBaseUrl());
			} else {
				// Every other id, among them 1002, 1003, 1006 and 1008, is sent as POST with
				// output enabled so a JSON body can be written; logout posts an empty body.
				currentConnection.setDoOutput(true);
				currentConnection.setRequestMethod("POST");
			}

		} catch (NoSuchAlgorithmException e) {
			// Both failures are only logged and not rethrown, so the caller gets no exception from
			// this step.
			Logger.log("OAuthConnection", "NoSuchAlgorithmException" + e.getMessage());
		} catch (KeyManagementException e) {
			Logger.log("OAuthConnection", "KeyManagementException" + e.getMessage());
		}
	}


	/**
	 * Fetches the member's messages with a GET that carries the session Cookie and returns the
	 * body as a String; 401, 412 and 500 map to their own exceptions, and any other non-200
	 * status, 403 included, maps to UnexpectedResponseException.
	 */
	public static Object getMemberMessages()
			throws ContractViolationException,
			ServiceException,
			UnauthorizedTransactionException,
			UnexpectedResponseException,
			IOException
			{

		Logger.log("OAuthConnection", "getMemberMessages Start....");

		HttpURLConnection.setFollowRedirects(false);

		final int connectionId = 1005;
		configureConnection(connectionId);

		currentConnection.connect();
		String messageList = "";
		final int responseCode = currentConnection.getResponseCode();
		Logger.log("OAuthConnection",
				"getMemberMessages ...\n Response code is: " + responseCode);
		if (responseCode == HttpsURLConnection.HTTP_OK) {
			Logger.log("OAuthConnection", "FAP success....");
			InputStream inputStream = currentConnection.getInputStream();

			messageList = new String(FileUtils.readBytes(inputStream));

			return messageList;
		} else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			throw new UnauthorizedTransactionException();
		} else if (responseCode == HttpsURLConnection.HTTP_PRECON_FAILED) {
			throw new ContractViolationException();
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			throw new ServiceException();
		} else {
			throw new UnexpectedResponseException();
		}
	}

	/**
	 * Posts faxNumber to the fax ID card endpoint; returns true only on 200 and throws for every
	 * other status.
	 */
	public static boolean sendFax(String faxNumber, String sessionKey)
			throws Exception {

		Logger.log("OAuthConnection", "FAX Start....");

		HttpURLConnection.setFollowRedirects(false);
		// A null sessionKey is rejected before any connection is opened, so the shared connection
		// is left as it was.
		if (sessionKey == null) {
			throw new Exception();
		}

		final int connectionId = 1008;
		configureConnection(connectionId);
		// This replaces the Cookie that configureConnection took from StaywellApplication with the
		// caller's sessionKey.
		currentConnection.setRequestProperty("Cookie", sessionKey);
		// A quote inside faxNumber is sent as backslash-quote, so it cannot end the JSON string
		// early.
		String content = "{  \"faxNumber\": \"" + escapeJson(faxNumber) + "\"}";

		currentConnection.setRequestProperty("Content-Length",
				"" + content.getBytes("UTF-8").length);

		DataOutputStream dataOutputStream = new DataOutputStream(
				currentConnection.getOutputStream());
		dataOutputStream.write(content.getBytes("UTF-8"));
		dataOutputStream.flush();
		dataOutputStream.close();

		currentConnection.connect();
		final int responseCode = currentConnection.getResponseCode();
		String strMessage = currentConnection.getResponseMessage();

		Logger.log("OAuthConnection",
				"FAX.... Response code is: " + currentConnection.getResponseCode() + ", Message: " + strMessage);

		// The reply body is never read; only the status decides the result.
		if (responseCode == HttpsURLConnection.HTTP_OK) {
			Logger.log("OAuthConnection", "FAX success....");
			return true;
		} else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
			throw new UnauthorizedTransactionException();
		} else if (responseCode == HttpsURLConnection.HTTP_PRECON_FAILED) {
			throw new ContractViolationException();
		} else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
			throw new ServiceException();
		} else {
			throw new UnexpectedResponseException();
		}

	}

	// Escapes backslashes and quotes so the value stays inside a JSON string literal
	private static String escapeJson(String value) {
		// Null passes through, and string concatenation then writes it as the four letters null
		// between the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped: for input a"b this order gives a\"b,
		// while the reverse order would give a\\"b, where the quote closes the string.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}


	/**
	 * Must run after the connection for the request id has been opened, since it writes to
	 * currentConnection; every request, GET ones included, is labelled application/json, and Host
	 * is set to the decoded host.
	 */
	private static void setCommonHeaders() {		
		currentConnection.setRequestProperty("appId", app_id);
		currentConnection.setRequestProperty("Host", host);
		currentConnection.setRequestProperty("Connection", "keep-alive");
		currentConnection.setRequestProperty("Content-Type", "application/json");
	}

	private static String getEnvironmentHost() {
		// Version 2 selects the production array, 1 the UAT array and 0 the dev array; any other
		// value yields an empty host.
		if (Constants.version == 2) {
			return StringDecoder.decode(PRODHOSTPATH);
		} else if (Constants.version == 1) {
			return StringDecoder.decode(UATHOSTPATH);
		} else if (Constants.version == 0) {
			return StringDecoder.decode(DEVHOSTPATH);
		} else {
			return "";
		}
	}

	private static String getSecureEnvironmentBaseUrl() {
		if (Constants.version == 2) {
			return "https://services.example/WCService.svc";
		} else {
			return "https://staging.example/WCService.svc";
		}
	}

	private static int getProviderEnvironment() {
		if (Constants.version == 0) {
			return 3;
		} else {
			return 29;
		}
	}


}
