package com.sytetra.p2m.staywell;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.Logger;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWTextView;

import java.util.Calendar;

public class InformationActivity extends BaseActivity {

	private void showCopyright() {
		// Read from the device calendar each time, so the line follows the device clock rather
		// than a fixed year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String copyright = getResources().getString(R.string.main_copyright_symbol) + year + " "
				+ getResources().getString(R.string.main_copyright);
		SWTextView view = (SWTextView) findViewById(R.id.about_app_copyright);
		view.setText(copyright);
	}

	private void showVersion() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			SWTextView view = (SWTextView) findViewById(R.id.about_version_value);
			view.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("InformationActivity", e.toString());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before showVersion and showCopyright, because both look up their
		// views with findViewById.
		setContentView(R.layout.activity_info);
		showTitle(null);
		setTitleText(getResources().getString(R.string.title_info));
		
		showVersion();
		showCopyright();
	}
}
