/*
 * Fetches static page content and hands its text to StaticPageActivity.showPage. A pageType of
 * 2001 loads page 2001 and any other value loads 2002. A failure returns the exception itself, so
 * showPage receives its toString text.
 */
package com.sytetra.p2m.staywell;

import app.common.util.task.TaskCallback;

import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

class StaticPageCallback implements TaskCallback {

	final StaticPageActivity activity;
	
	StaticPageCallback(StaticPageActivity act) {
		activity = act;
	}
	
	@Override
	public Object doInBackground() {				
		try {
			if ( activity.pageType == 2001 ) {
				return OAuthApiClient.getStaticDataPage(activity, 2001);
			} else {
				return OAuthApiClient.getStaticDataPage(activity, 2002);
			}
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	public void onPostExecute(Object result) {		
		activity.showPage(result.toString());
	}
}
