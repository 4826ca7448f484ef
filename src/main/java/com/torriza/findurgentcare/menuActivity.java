/*
 * Lists the menu of one store, chosen by the idStore extra or a built-in default id. onCreate
 * clears the application's shared menu list, binds it to an adapter and starts a thread that runs
 * getOrders while a progress dialog shows. getOrders reads the menu feed for that id, caches each
 * thumbnail bitmap, then posts the list refill and returnRes to the UI thread in that order;
 * returnRes refreshes the rows, closes the dialog and reports an empty menu. Unlike the category
 * screen, the feed is read on every creation.
 */
package com.torriza.findurgentcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class menuActivity extends Activity {

	ArrayList<HashMap<String, String>> listItems;

	OrderAdapter m_adapter;

	Thread thread;

	ProgressDialog dialog;

	/**
	 * Used only when the intent carries no idStore extra.
	 */
	private String id_store = "123456";

	@Override
	protected void onStop() {
		// Stops the fetch thread and closes the dialog when the screen is no longer visible.
		if (thread != null)
			thread.interrupt();
		if (dialog != null)
			dialog.dismiss();
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		iGPSApp app = (iGPSApp) getApplication();
		if (getIntent().hasExtra("idStore"))
			id_store = getIntent().getStringExtra("idStore");

		listItems = app.listMenu;
		// Cleared before loading so rows from a previously viewed store are not shown while the
		// new menu is fetched.
		listItems.clear();
		ListView listRows = (ListView) findViewById(R.id.list);

		listRows.setItemsCanFocus(false);
		listRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				HashMap<String, String> map = listItems.get(position);

			}
		});

		m_adapter = new OrderAdapter(menuActivity.this, R.layout.row, listItems);

		listRows.setAdapter(m_adapter);

		viewOrders = new Runnable() {
			@Override
			public void run() {
				getOrders();
			}
		};

		thread = new Thread(null, viewOrders, "MagentoBackground");
		thread.start();

		dialog = ProgressDialog.show(menuActivity.this, "Fetching Menu",
				"Loading please wait...", true);

	}

	private class OrderAdapter extends ArrayAdapter<HashMap<String, String>> {

		private ArrayList<HashMap<String, String>> items;

		public OrderAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> items) {

			super(context, textViewResourceId, items);
			this.items = items;

		}

		/**
		 * Each row is inflated from rowmenu and shows the cached thumbnail, which is null and so
		 * blank if that URL was not cached, plus the title, price and subtitle strings as the feed
		 * gave them.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.rowmenu, null);

			HashMap<String, String> o = items.get(position);

			if (o != null) {

				TextView labelName = (TextView) v.findViewById(R.id.labelName);
				TextView labelPrice = (TextView) v
						.findViewById(R.id.labelPrice);
				TextView labelDetail = (TextView) v
						.findViewById(R.id.labelDetail);
				ImageView imageThum = (ImageView) v.findViewById(R.id.imageThum);

				iGPSApp app = (iGPSApp) menuActivity.this.getApplication();

				imageThum.setImageBitmap(app.urlToBitmap.get(o.get("item_thumbnail")));

				labelName.setText(o.get("item_title"));

				labelPrice.setText(o.get("item_price"));
				
				labelDetail.setText(o.get("item_subtitle"));

			}
			return v;
		}
	}

	private Runnable viewOrders;
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				m_adapter.notifyDataSetChanged();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			dialog.dismiss();
			// The list is empty both when the feed has no items and when an exception left it
			// cleared, so either case shows the no-menu alert.
			if (listItems.isEmpty() && !isFinishing()) {

				AlertDialog alertDialog = new AlertDialog.Builder(
						menuActivity.this).create();
				alertDialog.setTitle("iGPS");
				alertDialog.setMessage("There is no Menu.");
				alertDialog.setButton("OK.",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.show();
			}

		}
	};

	private void getOrders() {
		try {
            // The store id is appended to the query string without URL encoding.
            String strUrl ="http://services.example/webservices/dev/biz_getmenu.php?id="+ id_store;
			Log.v("URL", strUrl);

			XmlReaderSkumar axmlreader = new XmlReaderSkumar();
			axmlreader.str_Name = "item";
			axmlreader.RssParserPull(strUrl);
			final List<HashMap<String, String>> salida = axmlreader.parse();

			iGPSApp app = (iGPSApp) menuActivity.this.getApplication();
			for (int i = 0; i < salida.size(); i++) {

				HashMap<String, String> o = salida.get(i);
				String thestr = o.get("item_thumbnail");
				// Each thumbnail URL is downloaded once; a failed download caches the placeholder
				// image under that URL, so later rows and visits reuse it.
				Bitmap abit = app.urlToBitmap.get(thestr);
				if (abit == null){
					abit = app.DownloadImage(thestr);
               
				
				if (abit == null) {
					abit = BitmapFactory.decodeResource(getResources(),
							R.drawable.noimage);
					app.urlToBitmap.put(thestr, abit);
				} else {
					app.urlToBitmap.put(thestr, abit);
				}
				}
			}
			// The rows change on the UI thread, where the list view reads them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listItems.clear();
					listItems.addAll(salida);
				}
			});

		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
		}
		// Posted after the refill runnable, so returnRes finds the new rows, and also after a
		// caught exception so the dialog is still dismissed.
		runOnUiThread(returnRes);
	}

}
