// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback: the Maps SDK is not
// served by any registry reachable here. SupportMapFragment.getMapAsync hands the map over through it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
