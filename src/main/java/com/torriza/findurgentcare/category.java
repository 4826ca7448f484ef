/*
 * Shows the categories kept on the application object, filling them from a remote XML feed while
 * that list is empty. onCreate binds the shared list to an adapter and starts a background thread
 * that runs getOrders while a progress dialog shows. getOrders caches each icon bitmap, then posts
 * two runnables to the UI thread in order: the first replaces the shared list, and returnRes then
 * refreshes the view, closes the dialog and builds the name adapter. A tap copies the chosen
 * category's ids, icon and name onto the application and opens IGPSActivity.
 */
package com.torriza.findurgentcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class category extends Activity {

    /**
     * Swapped in onCreate for the application's shared category list, so the adapter, the click
     * handler and getOrders all work on that one list, and categories loaded once are kept for
     * later visits to this screen.
     */
    ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
    OrderAdapter m_adapter;
    Thread thread;
    ProgressDialog dialog;

    @Override
    protected void onStop() {
        // Stopping the fetch thread and dismissing the dialog here keeps the progress dialog from
        // staying up once the screen is no longer visible.
        if (thread != null)
            thread.interrupt();
        if (dialog != null)
            dialog.dismiss();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);

        ListView listRows = (ListView) findViewById(R.id.list);
        listRows.setItemsCanFocus(false);

        iGPSApp app = (iGPSApp) getApplication();
        // The placeholder bitmap is set as the default first; a tap later replaces it with that
        // category's cached icon.
        app.defaultBitMap = BitmapFactory.decodeResource(getResources(),
                R.drawable.noimage);
        listItems = app.listCategories;
        m_adapter = new OrderAdapter(category.this, R.layout.rowcat, listItems);
        listRows.setAdapter(m_adapter);

        viewOrders = new Runnable() {
            @Override
            public void run() {
                getOrders();
            }
        };

        // getOrders reads the feed and downloads icons, so it runs on its own thread; returnRes
        // closes the progress dialog opened just after.
        thread = new Thread(null, viewOrders, "MagentoBackground");
        thread.start();
        dialog = ProgressDialog.show(category.this, "Fetching categories",
                "Loading please wait...", true);

        listRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The adapter wraps this same list, so the clicked position indexes the row that
                // was shown.
                HashMap<String, String> o = listItems.get(position);

                if (o != null) {
                    Intent i = new Intent(category.this, IGPSActivity.class);
                    iGPSApp app = (iGPSApp) getApplication();
                    app.varCategoryId = o.get("categoryid");
                    app.varSubcategoryId = o.get("subcategoryid");
                    app.varCusineTypeId = o.get("cusinetypeid");
                    // Takes the bitmap cached under this row's icon URL, which is null if that URL
                    // was never cached.
                    app.defaultBitMap = app.urlToBitmap.get(o.get("icon"));
                    app.strCat = o.get("name");
                    category.this.startActivity(i);

                }

            }
        });

    }

    /**
     * A new row is inflated on each getView call, and its icon comes from the application's
     * URL-to-bitmap cache that getOrders fills, so a row whose icon is not cached shows no image.
     */
    private class OrderAdapter extends ArrayAdapter<HashMap<String, String>> {

        private ArrayList<HashMap<String, String>> items;

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.rowcat, null);
            HashMap<String, String> o = items.get(position);
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.labelName);
                tt.setText(o.get("name"));

                ImageView imv = (ImageView) v.findViewById(R.id.noimage);

                iGPSApp app = (iGPSApp) getApplication();
                Bitmap abit = app.urlToBitmap.get(o.get("icon"));
                imv.setImageBitmap(abit);

            }
            return v;
        }
    }

    private Runnable viewOrders;
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            try {
                // This pause and the refresh run on the UI thread after the runnable that refilled
                // the list, so the adapter sees the new rows.
                Thread.sleep(100);
                m_adapter.notifyDataSetChanged();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            
            iGPSApp app   =	(iGPSApp) category.this.getApplication(); 
			      // Rebuilt on every run from the names getOrders collected, using the platform's
			      // select-dialog row layout.
			      app.theAdapterCategories = new ArrayAdapter<String>(category.this,
                      android.R.layout.select_dialog_item, app.thearrCategoriesStr);
            // An empty list here, whether the feed returned nothing or an exception was caught, is
            // reported as no connection; isFinishing keeps the alert off a closing activity.
            if (listItems.isEmpty() && !isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(category.this).create();
    		alertDialog.setTitle("iGPS");
    			alertDialog.setMessage("There is no internet Conection.");
    			alertDialog.setButton("OK.", new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int which) {    			        
    			    } });
    			alertDialog.show();	
            }
        }
    };

    private void getOrders() {
        try {
            final iGPSApp app = (iGPSApp) getApplication();
            // The feed is read only while the shared list is empty; otherwise the kept categories
            // are reused and only returnRes runs.
            if (app.listCategories.size() == 0) {
                String strUrl =
                 "http://services.example/webservices/dev/biz_getCategory.php";

                XmlReaderSkumar axmlreader = new XmlReaderSkumar();
                axmlreader.str_Name = "items";
                axmlreader.RssParserPull(strUrl);
                final List<HashMap<String, String>> salida = axmlreader.parse();
                if (salida.size() > 0) {
                    for (int i = 0; i < salida.size(); i++) {

                        HashMap<String, String> o = salida.get(i);
                        Log.v("o: ", o.get("name"));
                        app.thearrCategoriesStr.add(o.get("name"));

                        String thestr = o.get("icon");
                        Bitmap abit = app.urlToBitmap.get(thestr);
                        // Each icon URL is downloaded once: a hit reuses the cached bitmap, and a
                        // failed download caches the placeholder under that URL so it is not tried
                        // again.
                        if (abit == null) {
                            abit = app.DownloadImage(thestr);
                            if (abit == null) {
                                abit = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.noimage);
                                app.urlToBitmap.put(thestr, abit);
                            } else {
                                app.urlToBitmap.put(thestr, abit);
                            }

                        }

                    }
                    // The shared list backs this screen's list view, so it is refilled on the UI
                    // thread, before returnRes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app.listCategories.clear();
                            app.listCategories.addAll(salida);
                        }
                    });

                }

            }

        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
        }
        // Posted after success, after a caught exception and when the fetch is skipped, so the
        // dialog is dismissed in each of these cases.
        runOnUiThread(returnRes);
    }

}
