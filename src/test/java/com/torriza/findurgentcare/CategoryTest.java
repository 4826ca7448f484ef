/*
 * Checks the category screen against DirectoryService. The served categories are listed with their
 * downloaded icons. Picking one sets the shared category ids and opens IGPSActivity titled with
 * its name. No answer shows the no-connection alert, and a screen finished before loading shows
 * nothing beyond its progress dialog.
 */
package com.torriza.findurgentcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppFixture {

	@Test
	public void listsTheServedCategoriesWithTheirIcons() throws Exception {
		category screen = launch();
		iGPSApp app = (iGPSApp) screen.getApplication();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Three rows, one for each category that the service returns.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Walk-in Clinics", ((TextView) row.findViewById(R.id.labelName)).getText().toString());
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.noimage)).getDrawable();
		// The served icon (16 pixels), not the 32-pixel placeholder.
		assertSame(app.urlToBitmap.get("http://services.example/icons/clinic.png"), icon.getBitmap());
		assertEquals(16, icon.getBitmap().getWidth());
	}

	@Test
	public void pickingACategoryOpensItsListing() throws Exception {
		category screen = launch();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Position 1 is Pharmacies, whose ids are category 2, subcategory 21 and cuisine type 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(IGPSActivity.class.getName(), next.getComponent().getClassName());
		iGPSApp app = (iGPSApp) screen.getApplication();
		assertEquals("2", app.varCategoryId);
		assertEquals("21", app.varSubcategoryId);
		assertEquals("0", app.varCusineTypeId);
		IGPSActivity listing = Robolectric.buildActivity(IGPSActivity.class, next).setup().get();
		assertEquals("Pharmacies", listing.getTitle().toString());
	}

	@Test
	public void noAnswerSaysThereIsNoConnection() throws Exception {
		// Stopping the service before launch makes the category fetch fail.
		service.stop();
		launch();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("There is no internet Conection.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leavingBeforeTheCategoriesLoadShowsNoAlert() throws Exception {
		service.stop();
		// Uses only create, not setup, so the screen can be finished while its fetch thread is
		// still running.
		category screen = Robolectric.buildActivity(category.class).create().get();
		screen.finish();
		screen.thread.join();
		idle();
		// The latest dialog still being the progress dialog shows that no alert was built after
		// the screen finished.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
