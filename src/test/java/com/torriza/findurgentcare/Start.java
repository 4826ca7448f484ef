/*
 * Runs launch and prints the screen's title, each category row's icon size and name, and the
 * message of the latest alert if one is still showing. It has no assertions, so it fails only if
 * launching or reading the rows throws.
 */
package com.torriza.findurgentcare;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the launcher under Robolectric against the web service stand-in; prints its screen.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppFixture {

	@Test
	public void start() throws Exception {
		category screen = launch();
		System.out.println("== " + screen.getTitle());
		ListView list = (ListView) screen.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The cast throws if a row's icon is not a BitmapDrawable.
			Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.noimage)).getDrawable()).getBitmap();
			System.out.println("[icon " + icon.getWidth() + "x" + icon.getHeight() + "] "
					+ ((TextView) row.findViewById(R.id.labelName)).getText());
		}
		// Only a dialog that is still showing is printed, so a dismissed progress dialog is
		// skipped.
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			System.out.println("Alert: " + org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}
}
