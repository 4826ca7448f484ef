/*
 * Copies every saved favorite from the database helper's cursor into listItems, shows each one's
 * name, address and phone as a row, and on a tap starts detailstore with all of that row's map
 * entries as string extras. listItems is filled once in onCreate, and both the adapter and the
 * click listener index into it, so a list position always matches a map position.
 */
package com.torriza.findurgentcare;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen listing the saved favorites; a row opens the store detail with that favorite's values.
 */
public class favorites extends Activity {

	ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);

		iGPSApp app = (iGPSApp) getApplication();
		// Columns are read by position, 1 to 7, and column 0 is never read, so the column order of
		// this cursor must stay as it is.
		Cursor acur = app.myDbHelper.createCursorFavorites();
		while (acur.moveToNext()) {
			// Keys as the detail screen reads its extras.
			HashMap<String, String> o = new HashMap<String, String>();
			o.put("name", acur.getString(1));
			o.put("fulladdress", acur.getString(2));
			o.put("website", acur.getString(3));
			o.put("phone", acur.getString(4));
			o.put("latitude", acur.getString(5));
			o.put("longitude", acur.getString(6));
			o.put("idStore", acur.getString(7));
			listItems.add(o);
		}
		// The cursor is closed once its values have been copied out, so the list holds only
		// Strings.
		acur.close();

		ListView listRows = (ListView) findViewById(R.id.list);
		listRows.setAdapter(new SimpleAdapter(this, listItems, R.layout.row,
				new String[] { "name", "fulladdress", "phone" },
				new int[] { R.id.labelName, R.id.labelStreet, R.id.labelPhone }));
		listRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> o = listItems.get(position);
				Intent intent = new Intent(favorites.this, detailstore.class);
				// Every key is passed on, including idStore and the coordinates, which the detail
				// screen then forwards to the menu and map actions.
				for (String key : o.keySet()) {
					intent.putExtra(key, o.get(key));
				}
				startActivity(intent);
			}
		});
	}
}
