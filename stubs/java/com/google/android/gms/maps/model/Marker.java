// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: the Maps SDK is not served by
// any registry reachable here. A marker is shown as its label (a TextView made by GoogleMap, whose
// tag is this Marker): the icon and the title, and once the info window is shown, the snippet below.
package com.google.android.gms.maps.model;

import android.widget.TextView;

public final class Marker {

    private final MarkerOptions options;
    private final TextView label;

    public Marker(MarkerOptions options, TextView label) {
        this.options = options;
        this.label = label;
        label.setTag(this);
        label.setText(options.getTitle());
        if (options.getIcon() != null) {
            label.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        }
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void showInfoWindow() {
        label.setText(options.getSnippet() == null ? options.getTitle()
                : options.getTitle() + "\n" + options.getSnippet());
    }
}
