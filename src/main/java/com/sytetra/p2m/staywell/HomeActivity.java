/*
 * Runs the home dashboard. Tile taps either start a screen directly or go through gated flows.
 * Gated tiles open the feature through HomeController when an access token exists. Without a
 * token, a first run goes license, then login, then the feature, and later runs go login, then the
 * feature. The tile's screen id (1001, 1002 or 1012) is the login request code, so
 * onActivityResult knows which feature to open after a successful login. onResume redraws the
 * locked or unlocked tile look and the unread badge, and reopens login when the launching intent
 * flagged an expired session.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

import app.util.Logger;
import app.util.MessageDialogFragment;
import com.sytetra.p2m.staywell.d.Marker;
import app.util.tracking.LifecycleTracker;
import app.common.util.location.LocationSettingsHelper;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWButton;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.MenuActions;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.login.HomeController;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

public class HomeActivity extends BaseActivity implements Marker {
	/**
	 * Assigned in onResume rather than onCreate, so click handlers rely on onResume having run
	 * first.
	 */
	StaywellApplication application;
	SWTextView logoutView;
	/**
	 * Captured once in onCreate, and later read and changed by onResume for the session-expired
	 * check.
	 */
	Bundle intentExtras;

	private void sendFeatureInfo() {
		// Builds a feature-usage report with feature code 6 and app and device details taken from
		// AppConfig.
		ProviderRequest providerRequest = new ProviderRequest();

		String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, and the fixed "Emulator" label is sent in its place.
		providerRequest.deviceId = androidId == null ? "Emulator" : androidId;

		providerRequest.feature = "6";
		providerRequest.extraField1 = "1";
		providerRequest.extraField2 = AppConfig.appCode;
		providerRequest.extraField3 = AppConfig.productCode;
		providerRequest.extraField4 = AppConfig.appVersion;
		providerRequest.extraField6 = AppConfig.deviceType;
		// Serialization or send failures are caught and dropped, so opening messages goes on even
		// if the report is not sent.
		try {
			String request = ResponseSerializer.serialize(providerRequest);

			SendFeatureInfoService.sendFeatureInfo(HomeActivity.this, request);
		} catch (Exception e) {
		}
	}

	private void openLicense() {
		Intent i = new Intent(getApplicationContext(), LicenseActivity.class);
		// Request code 1000 is handled in onActivityResult. An accepted license clears the
		// first-login flag and opens login for the saved AppConfig.screenId.
		startActivityForResult(i, 1000);
	}

	@Override
	protected void showTitle(String title) {
		// Ignores the title and hides the action bar, because the dashboard draws its own header.
		getSupportActionBar().hide();
	}

	public void bottomBarItemClicked(View v) {
		Intent i = new Intent(getApplicationContext(), StaticPageActivity.class);

		// Any other view id does nothing. CLEAR_TOP brings back an existing StaticPageActivity
		// instead of stacking a second one.
		switch (v.getId()) {
		case R.id.bottom_bar_about_us:
			i.putExtra("StaticPageType", 2001);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.bottom_bar_contact_us:
			i.putExtra("StaticPageType", 2002);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
	}

	public void dashBoardItemClicked(View v) {
		try {
			// Only the find-provider tile and the messages tile with messages set this. Other
			// branches start their own flows and leave it null.
			Intent i = null;

			switch (v.getId()) {
			case R.id.dashboard_find_provider:
				i = new Intent(getApplicationContext(), FAPCategoriesActivity.class).putExtra("FindProvider", 1)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case R.id.dashboard_messages:
				sendFeatureInfo();
				// The count is asked for with -1, while the badge in onResume uses 0. Only a
				// positive result opens the list; zero shows a dialog and returns.
				int count = DBManager.getMessageCount(getApplicationContext(), -1);

				if (count > 0) {
					i = new Intent(getApplicationContext(), MessagesActivity_V2.class);
				} else {
					MessageDialogFragment.newInstance("No messages available.").show(this.getSupportFragmentManager(), "dialog");
					return;
				}

				break;
			case R.id.dashboard_id_card:
				// Pattern shared by the three gated tiles. With a token the feature loads now. On
				// first login the screen id is stored for after the license. Otherwise login opens
				// with the screen id as request code. Example: tapping the ID card with no token
				// on a later run calls openLoginForResult(1001), and a RESULT_OK login then runs
				// HomeController(this, 1001).
				if (application.hasAccessToken())
					new HomeController(this, 1001).loadByAction();
				else if (application.isFirstLogin()) {
					AppConfig.screenId = 1001;
					openLicense();
				} else
					openLoginForResult(1001);
				break;

			case R.id.dashboard_quick_care:
				MessageDialogFragment mdf;
				// The location check picks both the dialog text and which pair of listeners the
				// buttons get.
				boolean locationEnabled = LocationSettingsHelper.isLocationEnabled(this);

				if (locationEnabled)
					mdf = MessageDialogFragment.newInstance("\"Medora\" Would Like to Use Your Current Location.");
				else
					mdf = MessageDialogFragment.newInstance("Location services are disabled. To use your current location, enable this feature in your Settings. Tap \"Cancel\" to continue with regular search.");

				mdf.show(this.getSupportFragmentManager(), "dialog");

				if (locationEnabled) {
					// Allow goes to the results listener. Don't Allow falls back to the plain
					// provider search through FindProviderClickListener.
					mdf.setPositiveButton("Allow", new HomeResultsListener(this));
					mdf.setNegativeButton("Don't Allow", new FindProviderClickListener(this));
				} else {
					mdf.setPositiveButton(getString(R.string.settings), new LocationSettingsListener(this));
					mdf.setNegativeButton(getString(R.string.cancel), new HomeCategoriesListener(this));
				}

				break;
			case R.id.dashboard_wellness_services:
				if (application.hasAccessToken())
					new HomeController(this, 1002).loadByAction();
				else if (application.isFirstLogin()) {
					AppConfig.screenId = 1002;
					openLicense();
				} else
					openLoginForResult(1002);
				break;
			case R.id.dashboard_info:
				if (application.hasAccessToken())
					new HomeController(this, 1012).loadByAction();
				else if (application.isFirstLogin()) {
					AppConfig.screenId = 1012;
					openLicense();
				} else
					openLoginForResult(1012);
				break;
			}

			if (i == null) {
				return;
			}

			startActivity(i);
		} catch (Exception e) {
			// Any failure in a tile handler shows the shared error dialog with code 2350.
			ErrorLogger.showErrorDialog(this, 2350, e.toString(), e);
		}
	}

	public void openLoginForResult(int screenId) {
		Intent i = new Intent(getApplicationContext(), LoginActivity.class);

		// The screen id doubles as the request code, so it must match one of the cases in
		// onActivityResult.
		startActivityForResult(i, screenId);
		overridePendingTransition(R.anim.bottom_slide_in, R.anim.no_slide_anim);
	}

	public void refresh() {
		// Calls onResume directly to redraw tile locks, the logout link and the badge without a
		// real lifecycle change.
		onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled logins or a declined license leave the dashboard unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				// Only the ID card path removes the SESSION_EXPIRED extra from the intent after a
				// successful login.
				getIntent().removeExtra("SESSION_EXPIRED");
				new HomeController(this, 1001).loadByAction();
				break;
			case 1002:
				new HomeController(this, 1002).loadByAction();
				break;
			case 1012:
				new HomeController(this, 1012).loadByAction();
				break;
			case 1000:
				// Reached when LicenseActivity finishes with RESULT_OK. Clearing the flag means
				// later gated taps skip the license.
				application.setFirstLogin(false);
				openLoginForResult(AppConfig.screenId);

				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.log("Alalytics", "Background...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			intentExtras = getIntent().getExtras();

			showTitle(null);
			setContentView(R.layout.activity_home);

			logoutView = (SWTextView) findViewById(R.id.logout);

			// Any exception while inflating or binding shows the error dialog with code 2340.
			logoutView.setOnClickListener(new LogoutClickListener(this));
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2340, e.toString(), e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuActions.inflateMenu(this, menu);
		// Home is disabled in the shared menu because this is already the home screen.
		menu.findItem(R.id.menu_home).setEnabled(false);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleTracker.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			application = (StaywellApplication) getApplication();
			AppConfig.appContext = this;
			LifecycleTracker.collect(this);
			// With a token, the logout link shows and the gated tiles use their unlock
			// backgrounds. Without one, the locked backgrounds return and logout is hidden.
			if (application.hasAccessToken()) {
				logoutView.setVisibility(View.VISIBLE);
				findViewById(R.id.dashboard_wellness_services).setBackgroundResource(R.drawable.selector_wellness_services_unlock);
				findViewById(R.id.dashboard_id_card).setBackgroundResource(R.drawable.selector_id_card_unlock);
				findViewById(R.id.dashboard_info).setBackgroundResource(R.drawable.selector_hra_unlock);
			} else {
				findViewById(R.id.dashboard_wellness_services).setBackgroundResource(R.drawable.selector_wellness_services);
				findViewById(R.id.dashboard_id_card).setBackgroundResource(R.drawable.selector_id_card);
				findViewById(R.id.dashboard_info).setBackgroundResource(R.drawable.selector_hra);
				logoutView.setVisibility(View.GONE);
			}

			int count = 0;

			SWButton unreadMessageTextView = (SWButton) findViewById(R.id.dashboard_messages_count);

			// Any non-zero count shows as text on the badge, for example 3 becomes "3". Zero hides
			// the badge.
			count = DBManager.getMessageCount(getApplicationContext(), 0);

			if (count != 0) {
				unreadMessageTextView.setVisibility(View.VISIBLE);
				unreadMessageTextView.setText(count + "");
			} else
				unreadMessageTextView.setVisibility(View.GONE);

			if (intentExtras != null) {
				boolean sessionExpired = intentExtras.getBoolean("SESSION_EXPIRED");

				if (sessionExpired) {
					// Resetting the flag in the kept bundle stops every later resume from
					// reopening login. SCREEN_TYPE becomes the request code, so the matching
					// feature opens after login.
					intentExtras.putBoolean("SESSION_EXPIRED", false);
					openLoginForResult(intentExtras.getInt("SCREEN_TYPE"));
				}
			}
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2345, e.toString(), e);
		}
	}

	public void showInfo(View view) {
		Intent i = new Intent(getApplicationContext(), InformationActivity.class);

		startActivity(i);
	}
}
