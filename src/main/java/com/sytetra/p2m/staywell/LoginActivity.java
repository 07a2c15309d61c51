/*
 * Collects credentials and starts a LoginTask inside a ProgressTask. The fromSavedLogin flag
 * records whether the username field still shows the remembered name, which is displayed masked.
 * While it is set, login and onPause use the stored name instead of the field text. The flag is
 * set when the saved name is shown and cleared by any edit through the text watcher. It also
 * survives recreation through the instance state. Back or cancel finishes with RESULT_CANCELED and
 * a slide-out animation.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.client.exceptions.InvalidClientException;
import app.auth.client.exceptions.InvalidGrantException;
import app.auth.client.exceptions.InvalidRequestException;
import app.auth.client.exceptions.InvalidScopeException;
import app.auth.client.exceptions.UnauthorizedClientException;
import app.auth.client.exceptions.UnsupportedGrantTypeException;
import app.util.KeyboardUtils;
import app.util.MessageDialogFragment;
import app.util.StringUtils;
import app.common.util.task.ProgressTask;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class LoginActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
	EditText usernameField;
	EditText passwordField;
	CheckBox rememberMeBox;
	StaywellApplication application;
	/**
	 * True only while the field shows the masked remembered name; the real name then comes from
	 * the application.
	 */
	protected boolean fromSavedLogin = false;

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Defaults to false when the bundle lacks the key.
			fromSavedLogin = savedInstanceState.getBoolean("IsFromSaved", false);
		}
	}

	private void bindViews() {
		try {
			usernameField = (EditText) findViewById(R.id.username);
			passwordField = (EditText) findViewById(R.id.password);
			rememberMeBox = (CheckBox) findViewById(R.id.remember_me);
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2455, e.toString(), e);
		}
	}

	protected Object authenticate(String username, String password, String userAgent) throws InvalidRequestException,
			InvalidClientException, InvalidGrantException, UnauthorizedClientException, UnsupportedGrantTypeException,
			InvalidScopeException, IOException, KeyManagementException, NoSuchAlgorithmException {
		// Returns whatever the OAuth client returns; the userAgent argument is not passed on.
		return OAuthApiClient.getSecuredAccessToken(username, password);
	}

	@Override
	protected void showTitle(String title) {
		super.showTitle(title);

		try {
			// The layout is built here, not in onCreate, so views exist only after showTitle has
			// run.
			setContentView(R.layout.activity_login);
			bindViews();
			usernameField.addTextChangedListener(this);
			passwordField.setOnEditorActionListener(this);

			StaywellApplication application = (StaywellApplication) getApplication();

			if (application.isSaveUser()) {
				String username;
				rememberMeBox.setChecked(true);
				username = application.getUserName();
				if (username != null) {
					// The flag is set after setText because setting the text fires onTextChanged,
					// which would otherwise clear it straight away.
					usernameField.setText(StringUtils.maskSensitive(username));
					fromSavedLogin = true;
				}
			} else {
				rememberMeBox.setChecked(false);
				// Clearing the text also fires the watcher; the flag is then set false explicitly
				// either way.
				usernameField.setText("");
				fromSavedLogin = false;
			}
			// Moves focus to a placeholder view so neither field has focus, and no keyboard is
			// raised for them, when the screen opens.
			findViewById(R.id.null_view).requestFocus();
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2450, e.toString(), e);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void cancel(View view) {
		onBackPressed();
	}

	public void forgotPassword(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/login/forgot_password"));
		startActivity(i);
	}

	public void login(View v) {
		try {
			KeyboardUtils.hideKeyboard(this);

			String username;
			if (fromSavedLogin)
				username = ((StaywellApplication) getApplication()).getUserName();
			else
				username = usernameField.getText().toString();
			String password = passwordField.getText().toString();

			// Both values are checked as typed, so spaces alone count as filled in.
			if (username.equals("") || password.equals("")) {
				MessageDialogFragment mdf = MessageDialogFragment
						.newInstance("Please make sure that you enter both username and password.");
				mdf.show(this.getSupportFragmentManager(), "dialog");
			} else {
				ProgressTask requestTask = new ProgressTask(this, new LoginTask(this, username, password),
						"Logging in \u2026");
				requestTask.execute();
			}
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2470, e.toString(), e);
		}
	}

	public void notRegistered(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/registration/member"));
		startActivity(i);
	}

	protected void finishWithTransition() {
		finish();
		// Set after finish so the screen slides down on exit, matching the slide-in used when
		// HomeActivity opens it.
		overridePendingTransition(0, R.anim.bottom_slide_out);
	}

	@Override
	public void onBackPressed() {
		// HomeActivity only acts on RESULT_OK, so a cancel leaves the dashboard unchanged.
		setResult(RESULT_CANCELED);
		finishWithTransition();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);

		showTitle(getResources().getString(R.string.title_member_login));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		// Only the Go key on the password field is handled. It clicks the login button, so the
		// same checks as a tap run. Returning true marks the action as used.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			if (v.getId() == R.id.password) {
				Button loginBtn = (Button) findViewById(R.id.login);
				loginBtn.performClick();

				handled = true;
			}
		}
		return handled;
	}

	@Override
	protected void onPause() {
		StaywellApplication application = (StaywellApplication) getApplication();

		// The checkbox state is saved on every pause, not only after a successful login.
		application.setSaveUser(rememberMeBox.isChecked()); // Save "Remember Me" option

		if (rememberMeBox.isChecked()) {
			// A saved-login field holds masked text, so writing it back would replace the stored
			// name with the masked form. The typed name is trimmed before storing.
			if (!fromSavedLogin)
				application.setUserName(usernameField.getText().toString().trim());
		}

		// Clearing the password on pause means it is never shown again when the screen returns.
		passwordField.setText("");

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		findViewById(R.id.null_view).requestFocus();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring the field's text fires the text watcher, so the flag is read again after it.
		restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that a recreated screen still knows whether the masked name is showing.
		outState.putBoolean("IsFromSaved", fromSavedLogin);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// before counts characters removed, count those added; any real edit means the field no longer
		// shows the saved name.
		if (before > 0 || count > 0)
			fromSavedLogin = false;
	}

	protected void showCredentialsError() {
		MessageDialogFragment mdf = MessageDialogFragment
				.newInstance("Username or password is not valid. Try again. Please remember that this username and password are the same as your Medora website username and password. You may need to create an account or reset your password at portal.example.");
		mdf.show(this.getSupportFragmentManager(), "dialog");
	}
}
