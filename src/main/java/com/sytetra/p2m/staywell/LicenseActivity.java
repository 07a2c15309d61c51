/*
 * Shows the bundled privacy policy HTML asset in a WebView with accept and decline buttons.
 * Accepting finishes with RESULT_OK, which HomeActivity treats as request 1000 and follows with
 * the login screen. Declining keeps this screen open and shows a dialog whose OK button is handled
 * by LicenseDeclineListener.
 */
package com.sytetra.p2m.staywell;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.util.Logger;
import app.util.MessageDialogFragment;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.lib.ErrorLogger;

public class LicenseActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private Button acceptButton, declineButton;

	private void bindViews() {
		try {
			webView = (WebView) findViewById(R.id.licenseWV);
			webView.loadUrl("file:///android_asset/wellcare_privacy_policy.html");
			acceptButton = (Button) findViewById(R.id.btn_accept);
			acceptButton.setOnClickListener(this);

			declineButton = (Button) findViewById(R.id.btn_decline);
			declineButton.setOnClickListener(this);
		} catch (Exception e) {
			// A missing view or load failure shows the error dialog with code 2420, and the later
			// buttons stay unbound.
			ErrorLogger.showErrorDialog(this, 2420, e.toString(), e);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_decline) {
			MessageDialogFragment mdf = MessageDialogFragment.newInstance("You must agree to these terms and then login. This is to make sure your information is protected.");

			mdf.setPositiveButton(getString(R.string.ok), new LicenseDeclineListener(this));

			mdf.show(this.getSupportFragmentManager(), "dialog");
		} else if (view.getId() == R.id.btn_accept) {
			// Only the accept path sets a result. Other exits leave the caller with no RESULT_OK,
			// so HomeActivity does nothing.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(false);

		showTitle(getResources().getString(R.string.title_activity_license));

		// The layout must be set before bindViews, or every findViewById returns null and the
		// catch block takes over.
		setContentView(R.layout.license);

		bindViews();

		try {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl("file:///android_asset/wellcare_privacy_policy.html");
		} catch (Exception e) {
			Logger.logError("LicenseActivity", "TextView Problem", e);
		}
	}
}
