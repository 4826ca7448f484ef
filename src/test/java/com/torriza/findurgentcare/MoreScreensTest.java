/*
 * Checks the screens reached from the listing's options menu (favorites, map and about) and the
 * offline data store. fromMenu clicks a menu item, checks that the started intent names the
 * expected class, and builds that activity from the intent, so each screen starts with the extras
 * the listing gave it.
 */
package com.torriza.findurgentcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends AppFixture {

	static <T extends Activity> T fromMenu(IGPSActivity listing, int item, Class<T> screen) {
		shadowOf(listing).clickMenuItem(item);
		Intent opened = shadowOf(listing).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	@Test
	public void favoritesListsTheSavedStoresAndOpensTheirDetail() throws Exception {
		IGPSActivity listing = ListingTest.listing("1", ListingTest.CHATHAM);
		// Saves the first two listed stores as favorites through the detail screen's favorites
		// action.
		StoreTest.detail(listing, 0).findViewById(R.id.textViewFavorites).performClick();
		StoreTest.detail(listing, 1).findViewById(R.id.textViewFavorites).performClick();

		favorites screen = fromMenu(listing, R.id.menuFavorites, favorites.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Two favorites, with the first one saved listed first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Chatham After Hours", ListingTest.text(list.getAdapter().getView(0, null, list), R.id.labelName));

		list.performItemClick(null, 1, 1);
		detailstore detail = Robolectric.buildActivity(detailstore.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		assertEquals("Summit Medical Express", StoreTest.text(detail, R.id.textViewName));
		Intent menu = StoreTest.click(detail, R.id.textShowMenu);
		// The second favorite's idStore, 104, travels from the favorites row through the detail
		// screen's extras to the menu intent.
		assertEquals("104", menu.getStringExtra("idStore"));
	}

	@Test
	public void withNoFavoritesTheListIsEmpty() throws Exception {
		// AppFixture deletes the database before each test, so no favorites exist here.
		favorites screen = fromMenu(ListingTest.listing("1", ListingTest.CHATHAM), R.id.menuFavorites, favorites.class);
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void theMapMarksTheListedStoresAndTheCurrentLocationAtItsCentre() throws Exception {
		themapa screen = fromMenu(ListingTest.listing("1", ListingTest.CHATHAM), R.id.menuMap, themapa.class);
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		// Overlay 0 holds the stores and overlay 1 the current position, in the order themapa adds
		// them.
		ItemizedOverlay<?> stores = (ItemizedOverlay<?>) map.getOverlays().get(0);
		ItemizedOverlay<?> current = (ItemizedOverlay<?>) map.getOverlays().get(1);
		// Four pins: the banner and "Load more..." rows carry no coordinates.
		assertEquals(4, stores.size());
		assertEquals("Chatham After Hours", stores.getItem(0).getTitle());
		// A tolerance of 1 absorbs the truncation of degrees times 1E6.
		assertEquals(40740900, stores.getItem(0).getPoint().getLatitudeE6(), 1);
		assertEquals(1, current.size());
		GeoPoint centre = map.getMapCenter();
		assertEquals(current.getItem(0).getPoint(), centre);
		assertEquals(40740900, centre.getLatitudeE6(), 1);
		assertEquals(-74383800, centre.getLongitudeE6(), 1);
	}

	@Test
	public void aboutOpensItsLayout() throws Exception {
		about screen = fromMenu(ListingTest.listing("1", ListingTest.CHATHAM), R.id.menuAbout, about.class);
		assertNotNull(screen.findViewById(R.id.imageView1));
	}

	@Test
	public void offlineDataIsStoredAndListedNearestFirstInMetresOrKilometres() throws Exception {
		iGPSApp app = (iGPSApp) ListingTest.listing("1", ListingTest.CHATHAM).getApplication();
		OfflineData offline = new OfflineData();
		// Fills the database with offline data; the business count then reads nine rows.
		offline.getOfflineData(app.myDbHelper);
		Cursor count = app.myDbHelper.createCursorBizCount();
		count.moveToFirst();
		assertEquals(9, count.getInt(0));
		count.close();

		// Rows are sorted by the numeric "dist" value measured from CHATHAM. The "distance" text
		// is in metres with an M suffix, or in kilometres with a Km suffix.
		ArrayList<HashMap<String, String>> rows = offline.getListOfflineDataFilled(app.myDbHelper, ListingTest.CHATHAM[0], ListingTest.CHATHAM[1]);
		assertEquals(9, rows.size());
		assertEquals("Chatham After Hours", rows.get(0).get("name"));
		assertEquals("400 Main St, Chatham, NJ 07928", rows.get(0).get("fulladdress"));
		assertEquals("973-555-0105", rows.get(0).get("phone"));
		assertEquals("0.0M", rows.get(0).get("distance"));
		assertEquals("Chatham Drugs & Care", rows.get(1).get("name"));
		// The pattern requires 100 to 999 metres with a decimal part.
		assertTrue(rows.get(1).get("distance").matches("[1-9]\\d{2}\\.\\d+M"));
		assertEquals("Morristown Immediate Care", rows.get(8).get("name"));
		assertTrue(rows.get(8).get("distance").matches("\\d+\\.\\d+Km"));
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(Double.valueOf(rows.get(i - 1).get("dist")) <= Double.valueOf(rows.get(i).get("dist")));
		}
	}
}
