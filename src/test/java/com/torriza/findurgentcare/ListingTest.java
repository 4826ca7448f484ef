/*
 * Checks the listing screen. It lists stores nearest first, followed by a banner row and a "Load
 * more..." row. The tests also cover paging, refresh, the network location when GPS is off,
 * switching category, the empty result, leaving before the load, and the distance text. listing
 * stores the category id in the shared app, builds the screen and feeds it a GPS position. locate
 * simulates the position, idles so the listener starts the fetch, joins screen.thread, then idles
 * again to apply the posted rows.
 */
package com.torriza.findurgentcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListingTest extends AppFixture {

	/**
	 * CHATHAM is the position of the first Urgent Care store, so that store's distance is zero.
	 */
	static final double[] CHATHAM = { 40.7409, -74.3838 };
	static final double[] MORRISTOWN = { 40.7968, -74.4815 };

	static Location location(String provider, double[] where) {
		Location l = new Location(provider);
		l.setLatitude(where[0]);
		l.setLongitude(where[1]);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The listing of a category, as the category screen opens it, at a GPS fix. */
	static IGPSActivity listing(String categoryId, double[] where) throws InterruptedException {
		((iGPSApp) RuntimeEnvironment.getApplication()).varCategoryId = categoryId;
		IGPSActivity screen = Robolectric.buildActivity(IGPSActivity.class).setup().get();
		locate(screen, where);
		return screen;
	}

	/** A GPS fix, then the listing that the screen fetches for it. */
	static void locate(IGPSActivity screen, double[] where) throws InterruptedException {
		shadowOf(locations()).simulateLocation(location(LocationManager.GPS_PROVIDER, where));
		// Idling before the join lets the location callback start the fetch thread that
		// screen.thread then refers to.
		idle();
		screen.thread.join();
		idle();
	}

	static ListView list(IGPSActivity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String name(IGPSActivity screen, int position) {
		return text(list(screen).getAdapter().getView(position, null, list(screen)), R.id.labelName);
	}

	@Test
	public void listsTheNearestStoresOfTheCategoryWithBannerAndMoreRows() throws Exception {
		IGPSActivity screen = listing("1", CHATHAM);
		ListView list = list(screen);
		// Six rows: four stores, then the banner row and the "Load more..." row.
		assertEquals(6, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Chatham After Hours", text(first, R.id.labelName));
		assertEquals("400 Main St, Chatham, NJ 07928", text(first, R.id.labelStreet));
		assertEquals("Phone: 973-555-0105", text(first, R.id.labelPhone));
		assertEquals("Dist: 0.000", text(first, R.id.labelDistance));
		double previous = 0;
		for (int i = 1; i < 4; i++) {
			// substring(6) drops the six characters of "Dist: " before parsing the number.
			double dist = Double.parseDouble(text(list.getAdapter().getView(i, null, list), R.id.labelDistance).substring(6));
			assertTrue(dist >= previous);
			previous = dist;
		}
		assertNotNull(list.getAdapter().getView(4, null, list).findViewById(R.id.imageViewBanner));
		assertEquals("Load more...", ((TextView) list.getAdapter().getView(5, null, list)).getText().toString());
	}

	@Test
	public void theLastRowAppendsTheNextPage() throws Exception {
		IGPSActivity screen = listing("1", CHATHAM);
		// Position 5 is the "Load more..." row; passing a null view is enough to trigger its click
		// handler.
		list(screen).performItemClick(null, 5, 5);
		screen.thread.join();
		// The rows change on the UI thread only, where the list view reads them.
		assertEquals(6, list(screen).getAdapter().getCount());
		idle();
		// Eight rows: the next page's two stores are inserted after the first four stores, and the
		// banner and "Load more..." rows move to the end.
		assertEquals(8, list(screen).getAdapter().getCount());
		assertEquals("Chatham After Hours", name(screen, 0));
		assertEquals("Livingston Urgent Care", name(screen, 4));
		assertEquals("Morristown Immediate Care", name(screen, 5));
	}

	@Test
	public void refreshReloadsForTheNewLocation() throws Exception {
		IGPSActivity screen = listing("1", CHATHAM);
		// After the refresh, the rows are replaced rather than appended, so the count stays six
		// and the nearest store changes.
		shadowOf(screen).clickMenuItem(R.id.menuRefresh);
		locate(screen, MORRISTOWN);
		assertEquals(6, list(screen).getAdapter().getCount());
		assertEquals("Morristown Immediate Care", name(screen, 0));
	}

	@Test
	public void withGpsOffTheNetworkFixIsUsed() throws Exception {
		// With GPS disabled and no simulated position, the screen starts its fetch from the
		// network provider's last known location right after setup.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				location(LocationManager.NETWORK_PROVIDER, MORRISTOWN));
		((iGPSApp) RuntimeEnvironment.getApplication()).varCategoryId = "1";
		IGPSActivity screen = Robolectric.buildActivity(IGPSActivity.class).setup().get();
		screen.thread.join();
		idle();
		assertEquals("Morristown Immediate Care", name(screen, 0));
	}

	@Test
	public void theCategoriesDialogSwitchesTheCategory() throws Exception {
		IGPSActivity screen = listing("1", CHATHAM);
		// The menu item fetches the categories on screen.thread before showing the dialog.
		// Choosing item 1 (Pharmacies) takes effect at the next position.
		shadowOf(screen).clickMenuItem(R.id.menuCategories);
		screen.thread.join();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		locate(screen, CHATHAM);
		assertEquals("2", ((iGPSApp) screen.getApplication()).varCategoryId);
		assertEquals("Pharmacies", screen.getTitle().toString());
		// Four rows: two pharmacies, plus the banner and "Load more..." rows.
		assertEquals(4, list(screen).getAdapter().getCount());
		assertEquals("Chatham Drugs & Care", name(screen, 0));
		assertEquals("Green Village Pharmacy", name(screen, 1));
	}

	@Test
	public void anEmptyListingSaysThereIsNoResult() throws Exception {
		// The service has no stores for category 999, so no banner or "Load more..." row is added
		// either.
		IGPSActivity screen = listing("999", CHATHAM);
		assertEquals(0, list(screen).getAdapter().getCount());
		assertEquals("There is no result.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leavingBeforeTheListingLoadsShowsNoAlert() throws Exception {
		((iGPSApp) RuntimeEnvironment.getApplication()).varCategoryId = "999";
		IGPSActivity screen = Robolectric.buildActivity(IGPSActivity.class).setup().get();
		shadowOf(locations()).simulateLocation(location(LocationManager.GPS_PROVIDER, CHATHAM));
		idle();
		// The screen is finished after the position has started the fetch but before the fetch has
		// finished.
		screen.finish();
		screen.thread.join();
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void aDistanceShorterThanFiveCharactersIsShownWhole() throws Exception {
		IGPSActivity screen = listing("1", CHATHAM);
		((iGPSApp) screen.getApplication()).listItems.get(0).put("distance", "0.5");
		// Expects "0.5", which is three characters, to be shown whole. The row view reads the
		// shared map when getView builds it.
		assertEquals("Dist: 0.5", text(list(screen).getAdapter().getView(0, null, list(screen)), R.id.labelDistance));
	}
}
