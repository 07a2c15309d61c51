/*
 * Shows an about-us or contact-us page chosen by an integer intent extra. It sets the title and
 * layout, then starts a progress task that fetches the page. showPage parses the returned JSON,
 * renders its HTML content in a text view and turns phone numbers into tap-to-dial links. The
 * options menu disables the entry for the page already on screen.
 */
package com.sytetra.p2m.staywell;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import app.common.util.task.ProgressTask;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.MenuActions;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticPageActivity extends BaseActivity {

	StaywellApplication application;
	int pageType;
	String pageTitle, pageContent;
	SWTextView contentView;
	private WebView webView;
	private boolean pageLoaded = false;
	
	
	private void initViews(){
		try{
		contentView = (SWTextView)findViewById(R.id.about_us_content);
		webView = (WebView) findViewById(R.id.static_page_content);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		}catch(Exception e){	        
		ErrorLogger.showErrorDialog(this, 2575, e.toString(), e);
		}
	}
	
	private void readPageType() {
		try {
			// A missing extra, or any failure reading it, defaults to 2001, the about-us page.
			pageType = getIntent().getIntExtra("StaticPageType",2001);
		} catch (Exception e) {
			pageType = 2001;
		}
	}
	
	private void fetchPage(){
		new ProgressTask(this, new StaticPageCallback(this)).execute();
	}
    
    final void sendFeatureInfo(){
         new StaticPageFeatureTask(this).execute();
    }
	
	private void setTitleForType(){
		int titleResource = R.string.app_name;
		// 2001 and 2002 pick their own titles; any other value keeps the app name.
		switch(pageType){
		case 2001:
			titleResource = R.string.title_about_us;
			break;
		case 2002:
			titleResource = R.string.title_contact_us;
			break;
		}
		setTitleRes(titleResource);
	}
	
	protected void parsePage(String json) throws JSONException{
		// Expects {"Page":{"Title":...,"Content":...}}; a missing key throws JSONException, which
		// showPage reports in an error dialog.
		JSONObject object = new JSONObject(json);
		JSONObject page = object.getJSONObject("Page");
		pageTitle = page.getString("Title");
		pageContent = page.getString("Content");
	}
	
	protected void showPage(String json){
		try {
			parsePage(json);
			showTitle(pageTitle);

			// org.json returns a JSON null as the text "null", so that string counts as no content
			// and only the title is shown.
			if(pageContent == null || pageContent.equalsIgnoreCase("null"))
				return;

			Spanned html = Html.fromHtml(pageContent);

			contentView.setText(html);
			// get android utility to automatically add linkify on phone number 
			//sources to text views
			Linkify.addLinks(contentView, Patterns.PHONE, "tel:");

			contentView.setOnTouchListener(new StaticPageTouchListener(this));
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2580, e.toString(), e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				

		application = (StaywellApplication) getApplication();

		try {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			// The layout must be set before initViews looks up its views, and pageType must be
			// read before the title is chosen.
			setContentView(R.layout.activity_static_page);
			readPageType();		
			setTitleForType();
			initViews();
			fetchPage();
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2570, e.toString(), e);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add items to action bar if present
		MenuActions.inflateMenu(this, menu);
		int menuResource = -1;
		switch(pageType){
			case 2001:
				menuResource = R.id.menu_about_us;
				break;
			case 2002:
				menuResource = R.id.menu_contact_us;
				break;
		}
		if(menuResource != -1){
			MenuItem menuItem = menu.findItem(menuResource);
			// Disables the entry for the page already shown; for other page types every entry
			// stays enabled.
			menuItem.setEnabled(false);
		}
		return true;
	}

}
