// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: the Maps SDK (a tile renderer)
// is not served by any registry reachable here. This map draws no tiles: it keeps the camera and
// the settings, and shows each marker as a tappable label in the map's view (the label's tag is its
// Marker). Tapping a label is a tap on the marker (the marker-click listener, and unless it takes the
// tap, the marker's info window opens) followed by a tap on its info window (the info-window listener).
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final View view;
    private final LinearLayout labels;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(View view, LinearLayout labels) {
        this.view = view;
        this.labels = labels;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Only kept; Google Maps throws SecurityException here without location permission, this stub
     * never does.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(labels.getContext());
        final Marker marker = new Marker(options, label);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning false shows the info window but, unlike Google Maps, never moves the
                // camera to the marker.
                if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
                    return;
                }
                marker.showInfoWindow();
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        labels.addView(label);
        return marker;
    }
}
