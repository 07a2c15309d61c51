// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: the Maps SDK is not served by
// any registry reachable here. It is a camera move made by CameraUpdateFactory; GoogleMap.moveCamera
// applies it to the current camera and the map view's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final double MAX_ZOOM = 21;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Fits the bounds into the view (pixels, less the padding) in 256 dp Web Mercator tiles. */
    CameraPosition apply(int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return position;
        }
        // A view not laid out counts as 1 px, unlike Google Maps, which throws
        // IllegalStateException for bounds before layout.
        double widthDp = Math.max(1, widthPx - 2 * padding) / density;
        double heightDp = Math.max(1, heightPx - 2 * padding) / density;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, log2(widthDp * 360 / (256 * lngSpan)));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(heightDp / (256 * latFraction)));
        }
        return new CameraPosition(bounds.getCenter(), (float) Math.max(0, zoom));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
