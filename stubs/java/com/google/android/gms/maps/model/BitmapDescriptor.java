// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: the Maps SDK is not
// served by any registry reachable here. It names the drawable resource of a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
