package app.common.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.sytetra.p2m.staywell.lib.StaywellApplication;

/**
 * Holds the newest location fix, fed by LocationManager while updates are on.
 */
public final class LocationTracker {
  private static final LocationListener listener = new LastLocationListener();
  private static LocationManager locationManager;
  static Location lastLocation;

  private LocationTracker() {
  }

  /** While no fix is held, a read starts the updates from the application (as the splash's read does). */
  public static Location getLastLocation() {
    // This can still return null, because the start only seeds from last-known fixes, which may be
    // absent.
    if (lastLocation == null && StaywellApplication.getAppContext() != null) {
      startLocationUpdates(StaywellApplication.getAppContext());
    }
    return lastLocation;
  }

  public static void startLocationUpdates(Context context) {
    // The application context is used, so the static manager keeps no activity alive.
    locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    try {
      // Only enabled providers are covered; one turned on later gets no updates until this runs
      // again.
      for (String provider : locationManager.getProviders(true)) {
        Location known = locationManager.getLastKnownLocation(provider);
        if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
          lastLocation = known;
        }
        // At most one update a minute (60000 ms), with no minimum distance.
        locationManager.requestLocationUpdates(provider, 60000L, 0f, listener);
      }
    } catch (SecurityException e) {
      // Without the location permission no fix is held.
    }
  }

  public static void stopLocationUpdates() {
    if (locationManager != null) {
      locationManager.removeUpdates(listener);
    }
  }

  private static final class LastLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
      // No age or accuracy check is made: the latest update from any provider wins.
      lastLocation = location;
    }

    // Abstract before API 30, and called there by the platform.
    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  }
}
