// Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves: only the
// members that themapa calls, and what its tests read back. It draws no tiles.
package com.google.android.maps;

import android.app.Activity;

/**
 * Manages no MapView lifecycle, unlike the add-on.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
