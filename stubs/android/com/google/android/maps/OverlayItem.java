// Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves: only the
// members that themapa calls, and what its tests read back. It draws no tiles.
package com.google.android.maps;

public class OverlayItem {

    private final GeoPoint point;
    private final String title;

    /**
     * Drops the snippet, which the add-on keeps for getSnippet.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
