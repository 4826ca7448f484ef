// Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves: only the
// members that themapa calls, and what its tests read back. It draws no tiles.
package com.google.android.maps;

public class MapController {

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public int setZoom(int level) {
        // Caps at 21, not the map's own maximum as the add-on does.
        zoom = Math.max(1, Math.min(21, level));
        return zoom;
    }
}
