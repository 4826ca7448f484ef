// Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves: only the
// members that themapa calls, and what its tests read back. It draws no tiles.
package com.google.android.maps;

/**
 * Lacks the add-on's draw and onTap.
 */
public abstract class Overlay {
}
