/*
 * Refreshes the lookup tables cached in the local database before the app moves on to its home
 * screen. In the background it fetches a version list, and for each known table name whose server
 * version differs from the one DBManager has stored, it fetches that table, saves it and records
 * the new version. doInBackground returns null on success or the thrown exception, and
 * onPostExecute either registers the push token and goes home, or shows an error dialog.
 */
package com.sytetra.p2m.staywell;

import android.content.Context;
import android.os.AsyncTask;

import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import com.sytetra.p2m.staywell.data.model.PageVersion;
import com.sytetra.p2m.staywell.data.model.PageVersionResponse;
import com.sytetra.p2m.staywell.data.model.ProviderCategoryResponse;
import com.sytetra.p2m.staywell.data.model.ProviderResponse;
import com.sytetra.p2m.staywell.data.model.RadiusResponse;
import com.sytetra.p2m.staywell.data.model.SpecialtyResponse;
import com.sytetra.p2m.staywell.data.model.StateResponse;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

import java.io.IOException;

class ReferenceDataLoadTask extends AsyncTask<Void, Void, Object> {
  final SplashLoadTask owner;

  ReferenceDataLoadTask(SplashLoadTask owner) {
    this.owner = owner;
  }

  /**
   * Each getLookupData id is paired below with the table it loads: 2003 the version list, 2004
   * radii, 2007 states, 2008 provider categories, 2005 provider types, 2006 specialty types.
   */
  private void loadReferenceData(Context context) throws IOException {
    String src;
    //If DB Manager reports that our version is up to date - go with the DB copy
    //Otherwise, pull the data from the provider and update the DBManager

    src = OAuthApiClient.getLookupData(2003);
    // The parsed version list is kept on the activity as well as driving the loop below.
    owner.activity.versions = (PageVersionResponse) ResponseSerializer.deserialize(src, "VersionMaster");

    // Entries are matched by exact, case-sensitive table name; a name matching none of the five
    // branches is skipped without error.
    for (int i = 0; i < owner.activity.versions.pageVersions.size(); i++) {
      PageVersion p = owner.activity.versions.pageVersions.get(i);
      if (p.getTableData().equals("Radii")) {
        // A table is fetched only when the server's version string differs from DBManager's stored
        // one; an equal version keeps the cached rows and makes no request.
        if (!p.getVersionNumber().equals(DBManager.getVersion(owner.activity.getApplicationContext(), DBManager.Table.RADII))) {
          src = OAuthApiClient.getLookupData(2004);
          owner.activity.radii = (RadiusResponse) ResponseSerializer.deserialize(src, "Radii");
          DBManager.saveRadii(owner.activity.application, owner.activity.radii, p.getVersionNumber());
          // The version is recorded only after saveRadii returns; an exception from the fetch or
          // save skips it and ends the whole loop, leaving later tables unchecked.
          DBManager.setVersion(owner.activity.application, DBManager.Table.RADII, p.getVersionNumber());
        }
      } else if (p.getTableData().equals("States")) {
        if (!p.getVersionNumber().equals(DBManager.getVersion(owner.activity.getApplicationContext(), DBManager.Table.STATES))) {
          src = OAuthApiClient.getLookupData(2007);
          owner.activity.states = (StateResponse) ResponseSerializer.deserialize(src, "States");
          DBManager.saveStates(owner.activity.application, owner.activity.states, p.getVersionNumber());
          DBManager.setVersion(owner.activity.application, DBManager.Table.STATES, p.getVersionNumber());
        }
      } else if (p.getTableData().equals("ProviderCategories")) {
        if (!p.getVersionNumber().equals(DBManager.getVersion(owner.activity.getApplicationContext(), DBManager.Table.PROVIDER_CATEGORIES))) {
          src = OAuthApiClient.getLookupData(2008);
          owner.activity.providerCategories = (ProviderCategoryResponse) ResponseSerializer.deserialize(src, "ProviderCategories");
          DBManager.saveProviderCategories(owner.activity.application, owner.activity.providerCategories, p.getVersionNumber());
          DBManager.setVersion(owner.activity.application, DBManager.Table.PROVIDER_CATEGORIES, p.getVersionNumber());
        }
      } else if (p.getTableData().equals("ProviderTypes")) {
        if (!p.getVersionNumber().equals(DBManager.getVersion(owner.activity.getApplicationContext(), DBManager.Table.PROVIDER_TYPES))) {
          src = OAuthApiClient.getLookupData(2005);
          owner.activity.providerTypes = (ProviderResponse) ResponseSerializer.deserialize(src, "ProviderTypes");
          DBManager.saveProviderTypes(owner.activity.application, owner.activity.providerTypes, p.getVersionNumber());
          DBManager.setVersion(owner.activity.application, DBManager.Table.PROVIDER_TYPES, p.getVersionNumber());
        }
      } else if (p.getTableData().equals("SpecialtyTypes")) {
        if (!p.getVersionNumber().equals(DBManager.getVersion(owner.activity.getApplicationContext(), DBManager.Table.SPECIALITY_TYPES))) {
          src = OAuthApiClient.getLookupData(2006);
          owner.activity.specialtyTypes = (SpecialtyResponse) ResponseSerializer.deserialize(src, "SpecialtyTypes");
          DBManager.saveSpecialtyTypes(owner.activity.application, owner.activity.specialtyTypes, p.getVersionNumber());
          DBManager.setVersion(owner.activity.application, DBManager.Table.SPECIALITY_TYPES, p.getVersionNumber());
        }
      }
    }
  }

  @Override
  protected Object doInBackground(Void... params) {
    // Null means success; onPostExecute treats only an Exception result as failure.
    Object data = null;

    try {
      // Any exception, including an IOException from a lookup or a failed cast after
      // deserialization, is returned instead of thrown so onPostExecute can report it.
      loadReferenceData(owner.activity.application);
    } catch (Exception ex) {
      data = ex;
    }

    return data;
  }

  @Override
  protected void onPostExecute(Object result) {
    // On failure a dialog says whether the device is offline or the server failed; OK goes home.
    if (result != null && result instanceof Exception) {
      // The check runs now, so the message reflects connectivity when the task finishes, not when
      // the request failed.
      if (!NetworkUtils.isConnected(owner.activity)) {
        MessageDialogFragment newFragment = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
        newFragment.show(owner.activity.getSupportFragmentManager(), "dialog");
        newFragment.setPositiveButton(owner.activity.getString(R.string.ok), new ReferenceDataErrorOkListener(this));
      } else {
        MessageDialogFragment newFragment = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
        newFragment.show(owner.activity.getSupportFragmentManager(), "dialog");
        newFragment.setPositiveButton(owner.activity.getString(R.string.ok), new ReferenceDataErrorOkListener(this));
      }
    } else {
      try {
        // The push token is registered before leaving for home; if either call throws, error
        // dialog 2545 shows and home is not reached here.
        owner.activity.registerPushToken();

        owner.activity.goToHome();
      } catch (Exception ex) {
        ErrorLogger.showErrorDialog(owner.activity, 2545, ex.toString(), ex);
      }
    }
  }
}
