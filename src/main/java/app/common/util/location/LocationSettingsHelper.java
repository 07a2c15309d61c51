/*
 * Checks whether the GPS or the network location provider is enabled, and shows a message dialog,
 * added to the activity's fragment manager under the tag "dialog", for when location is off.
 */
package app.common.util.location;

import android.content.Context;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import app.util.MessageDialogFragment;

/**
 * Whether location services are on, and the message shown when they are off.
 */
public final class LocationSettingsHelper {
  private LocationSettingsHelper() {
  }

  public static boolean isLocationEnabled(Context context) {
    // Either provider is enough, so a device with only network location on still counts as
    // enabled.
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  public static void showLocationDisabledDialog(FragmentActivity activity, String message) {
    MessageDialogFragment.newInstance(message).show(activity.getSupportFragmentManager(), "dialog");
  }
}
