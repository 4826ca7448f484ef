/*
 * Checks the store detail screen and the menu screen it opens. detail clicks a listing row and
 * builds detailstore from the intent the listing started. click performs a view's click and
 * returns the next started intent. menu opens a store's menu, joins its fetch thread and drains
 * the looper. The tests cover each action's intent from both its text and its image, favorites
 * saved once by name, menu rows with thumbnails, the empty menu alert, and leaving before the menu
 * loads.
 */
package com.torriza.findurgentcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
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
public class StoreTest extends AppFixture {

	/** Opens the store detail from a row of the Urgent Care listing at Chatham. */
	static detailstore detail(IGPSActivity listing, int row) {
		ListView list = ListingTest.list(listing);
		// A real row view is passed here, unlike the null view that the "Load more..." click uses.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent opened = shadowOf(listing).getNextStartedActivity();
		return Robolectric.buildActivity(detailstore.class, opened).setup().get();
	}

	static Intent click(detailstore screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	static String text(detailstore screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailShowsTheStoreAndEachActionSendsItsIntent() throws Exception {
		detailstore screen = detail(ListingTest.listing("1", ListingTest.CHATHAM), 0);
		assertEquals("Chatham After Hours", text(screen, R.id.textViewName));
		assertEquals("400 Main St, Chatham, NJ 07928", text(screen, R.id.textViewNameStreet));
		assertEquals("Call to: 973-555-0105", text(screen, R.id.textCallTo));

		// The text and the icon of each action must send the same intent.
		for (int id : new int[] { R.id.textCallTo, R.id.imageViewCallTo }) {
			Intent call = click(screen, id);
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:973-555-0105", call.getDataString());
		}
		for (int id : new int[] { R.id.textViewMap, R.id.imageViewMap }) {
			// The coordinates appear twice, with zoom 14 and the store name in parentheses, spaces
			// encoded as %20.
			assertEquals("geo:40.7409,-74.3838?z=14&q=40.7409,-74.3838(Chatham%20After%20Hours)",
					click(screen, id).getDataString());
		}
		for (int id : new int[] { R.id.textViewWWW, R.id.imageViewWWW }) {
			Intent web = click(screen, id);
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("http://chatham-ah.example", web.getDataString());
		}
		for (int id : new int[] { R.id.textViewAddressBook, R.id.imageAddressBook }) {
			Intent contact = click(screen, id);
			assertEquals(Intent.ACTION_INSERT, contact.getAction());
			assertEquals("Chatham After Hours", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
			assertEquals("973-555-0105", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
			assertEquals("400 Main St, Chatham, NJ 07928", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
		}
		for (int id : new int[] { R.id.textViewShare, R.id.imageShare }) {
			Intent chooser = click(screen, id);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			// The share text is the name, address and phone joined by two spaces.
			assertEquals("Chatham After Hours  400 Main St, Chatham, NJ 07928  973-555-0105",
					share.getStringExtra(Intent.EXTRA_TEXT));
		}
		Intent menu = click(screen, R.id.textShowMenu);
		assertEquals(menuActivity.class.getName(), menu.getComponent().getClassName());
		// 105 is the idStore of Chatham After Hours, the first listed store.
		assertEquals("105", menu.getStringExtra("idStore"));
	}

	@Test
	public void favoritesAreSavedOnceByName() throws Exception {
		IGPSActivity listing = ListingTest.listing("1", ListingTest.CHATHAM);
		detailstore first = detail(listing, 0);
		first.findViewById(R.id.textViewFavorites).performClick();
		assertEquals("Chatham After Hours added to Favoretes",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Saves the second store through its image, then tries the first again through its image,
		// which brings up the "Exists" alert because the name is already saved.
		detail(listing, 1).findViewById(R.id.imageFavorites).performClick();
		first.findViewById(R.id.imageFavorites).performClick();
		assertEquals("Chatham After Hours Exists in Favorites",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Cursor saved = ((iGPSApp) first.getApplication()).myDbHelper.createCursorFavorites();
		// Two rows: the repeated save stored nothing.
		assertEquals(2, saved.getCount());
		saved.moveToFirst();
		assertEquals("Chatham After Hours", saved.getString(1));
		// Column 7 holds idStore, the same column that favorites reads.
		assertEquals("105", saved.getString(7));
		saved.close();
	}

	static menuActivity menu(detailstore store) throws Exception {
		Intent opened = click(store, R.id.textShowMenu);
		menuActivity screen = Robolectric.buildActivity(menuActivity.class, opened).setup().get();
		// Join before idle so the menu rows posted by the thread are applied.
		screen.thread.join();
		idle();
		return screen;
	}

	@Test
	public void theMenuListsTheItemsOfTheStoreThatWasOpened() throws Exception {
		// From MORRISTOWN, row 0 is a store with two menu items and row 1 is a store with three.
		IGPSActivity listing = ListingTest.listing("1", ListingTest.MORRISTOWN);
		menuActivity menu = menu(detail(listing, 0));
		ListView list = (ListView) menu.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Stitches", ((TextView) row.findViewById(R.id.labelName)).getText().toString());
		assertEquals("$120.00", ((TextView) row.findViewById(R.id.labelPrice)).getText().toString());
		assertEquals("Minor cuts and wounds", ((TextView) row.findViewById(R.id.labelDetail)).getText().toString());
		BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imageThum)).getDrawable();
		// The thumbnail must be the same Bitmap instance as the one cached under its URL.
		assertSame(((iGPSApp) menu.getApplication()).urlToBitmap.get("http://services.example/icons/wound.png"),
				thumbnail.getBitmap());
		assertEquals(16, thumbnail.getBitmap().getWidth());

		menu = menu(detail(listing, 1));
		list = (ListView) menu.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Flu shot", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.labelName)).getText().toString());
	}

	@Test
	public void aStoreWithoutMenuSaysSo() throws Exception {
		// Chatham After Hours is served with no menu items.
		menuActivity menu = menu(detail(ListingTest.listing("1", ListingTest.CHATHAM), 0));
		assertEquals(0, ((ListView) menu.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("There is no Menu.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leavingTheMenuBeforeItLoadsShowsNoAlert() throws Exception {
		Intent opened = click(detail(ListingTest.listing("1", ListingTest.CHATHAM), 0), R.id.textShowMenu);
		// Uses only create, so the menu screen can be finished while its fetch is still running.
		menuActivity menu = Robolectric.buildActivity(menuActivity.class, opened).create().get();
		menu.finish();
		menu.thread.join();
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
