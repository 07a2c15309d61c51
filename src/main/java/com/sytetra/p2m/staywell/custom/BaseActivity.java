/*
 * Base for the app's activities: onCreate swaps the action bar title for a custom view with a
 * title text and an action button, which subclasses then fill through the setters. Menu creation
 * and item clicks go to MenuActions. Window focus changes drive a background/foreground
 * device-info send through the pendingSync flag on the application object. onDestroy takes apart
 * the view tree under the root id.
 */
package com.sytetra.p2m.staywell.custom;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Logger;
import app.util.StringUtils;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.MenuActions;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.services.SendDeviceInfoService;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
	/**
	 * actionButton, actionBar and titleView are set only in onCreate, so the setters below must
	 * not run before it.
	 */
	ImageButton actionButton;

	androidx.appcompat.app.ActionBar actionBar;

	SWTextView titleView;

	/**
	 * Depth-first: clears each background drawable's callback, and visits the children before
	 * removeAllViews, since removing first would leave no children to reach.
	 */
	private void unbindViews(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindViews(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * True when some running process named like this package has foreground importance; a null
	 * process list counts as background.
	 */
	private boolean isAppInForeground(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		if (runningAppProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (final ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
			if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	protected void setTitleText(CharSequence title) {
		titleView.setText(title.toString());
	}

	/**
	 * Turns on the home/up button; a null title leaves the current text unchanged.
	 */
	protected void showTitle(String title) {

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (title != null) titleView.setText(title);
	}

	protected void setTitleRes(int res) {
		titleView.setText(getResources().getString(res));
	}

	protected void setActionIcon(int res) {
		actionButton.setBackgroundResource(res);
	}

	protected void onReady() {
		//override
	}

	protected void showActionButton() {
		actionButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The default title is hidden so that only the custom view set below shows.
			actionBar = getSupportActionBar();
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			AppConfig.appContext = this;
			StringUtils.disablePermanentMenuKey(this);

			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.titleview, null);

			titleView = (SWTextView) view.findViewById(R.id.title);
			actionButton = (ImageButton) view.findViewById(R.id.action);

			getSupportActionBar().setCustomView(view);

			titleView.setOnClickListener(new TitleClickListener(this));
			actionButton.setOnClickListener(new ActionClickListener(this));
		} catch (Exception e) {
			// A setup failure opens an error dialog instead of crashing; fields not reached before
			// the failure stay null.
			ErrorLogger.showErrorDialog(this, 2660, e.toString(), e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuActions.inflateMenu(this, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Runs after super.onDestroy; any exception, such as from a layout without the root
			// id, is ignored.
			unbindViews(findViewById(R.id.root));
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuActions.handleMenuItem(this, item);
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			StaywellApplication appState = (StaywellApplication) getApplicationContext();

			boolean isForground = isAppInForeground(this);

			// Losing focus with no foreground process means the app went to the background, so
			// pendingSync is set and the alternate info is sent. A later focus change that finds
			// the flag set clears it and sends the full info.
			if (!hasFocus && !isForground) {
				appState.pendingSync = true;
				Logger.log("Alalytics", "Background...");
				SendDeviceInfoService.sendAlternateDeviceInfo(getApplicationContext());

			} else if (appState.pendingSync) {
				appState.pendingSync = false;
				Logger.log("Alalytics", "Forground...");

				SendDeviceInfoService.sendDeviceInfo(getApplicationContext());
			}

		} catch (Exception e) {
		}

		// super is reached even when the sync logic throws, because those exceptions are dropped.
		super.onWindowFocusChanged(hasFocus);
	}
}
