/*
 * Shows a list of nearby businesses for the current location and lets the user page through them,
 * filter by category and open a detail screen. A location fix is stored in the shared application
 * object; it comes from the last known network location or from a one-shot listener. Each fix
 * starts a background thread that runs getOrders. getOrders fetches rows from a web service, or
 * from the local database when working offline, and swaps them into listItems on the UI thread. It
 * then posts returnRes, which refreshes OrderAdapter and closes the progress dialog. Online, the
 * list ends with two empty placeholder rows: a banner and a "load more" row.
 */
package com.torriza.findurgentcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IGPSActivity extends Activity {
	
	/**
	 * The same list object as the application's listItems and as the adapter's backing list.
	 * Online, its last two entries are empty maps for the banner and the load-more row; offline,
	 * only the banner follows the stores.
	 */
	ArrayList<HashMap<String, String>> listItems;       
    OrderAdapter m_adapter;
    protected LocationManager locationManager;
    LocationListener locationListener;
    
    private OfflineData theOffline;
    
    /**
     * Set in onCreate to call getOrders; every background load thread runs it.
     */
    private Runnable viewOrders;
    ProgressDialog dialog;
    /**
     * Holds only the most recently started background thread, because every load overwrites it;
     * onStop can reach no earlier one.
     */
    Thread thread;
    /**
     * Start offset sent to the listing service. refrescar resets it to zero and getOrders
     * recomputes it from the current list size.
     */
    private int ni = 0 ;
    
    @Override
    protected void onStop() {
        // Interrupts the latest load thread and closes any progress dialog still open before the
        // activity stops.
        if(thread != null) {
            thread.interrupt();
        }
        if(dialog != null) {
            dialog.dismiss();
        }
        super.onStop();
    }
    
    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {        
          MenuInflater inflater = getMenuInflater();
          inflater.inflate(R.menu.menumain, menu);
          return true;//return true so that the menu pop up is opened
      }
    
    /**
     * Starts a fresh load from offset zero. It empties the list and shows the progress dialog,
     * then gets a location the same way onCreate does. With GPS off, a cached network fix starts
     * the load at once; without one, the one-shot listener waits for a network fix. With GPS on,
     * it always waits for a GPS fix. returnRes closes the dialog once getOrders finishes.
     */
    public void refrescar()
    {
    	//The function where and action calls this function
    	ni = 0;
    	listItems.clear();
		dialog = ProgressDialog.show(IGPSActivity.this, "Updating Current Location", 
				"Loading please wait...", true);             	
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
		{
			Location lastKnownLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(lastKnownLocation != null)
			{
				iGPSApp app = (iGPSApp)getApplication();
				app.the_latitude = lastKnownLocation.getLatitude();
    			app.the_longitude = lastKnownLocation.getLongitude();
    			
				String msg = String.format(
						"Current Location \n Longitude: %1$s \n Latitude: %2$s",
						lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude());  		
					Toast.makeText(IGPSActivity.this, msg, Toast.LENGTH_LONG).show();
					// The load runs off the UI thread; the dialog opened above stays up until
					// returnRes dismisses it.
					thread = new Thread(null, viewOrders, "MagentoBackground"); thread.start();
			}
			else
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);   
			}		     	     	
		}
		else
		{
			Toast.makeText(IGPSActivity.this, "Using GPS Location", Toast.LENGTH_LONG).show();
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);   
		} 
		 
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
    	boolean toReturn;
	    switch (item.getItemId()) {            
	                      
	          case R.id.menuCategories:
	        	  toReturn = true;
	        	  
	        	  // The categories are fetched off the UI thread; the dialog opens on it once they are in.
	        	  dialog = ProgressDialog.show(IGPSActivity.this, "Fetching categories", "Loading please wait...", true);
	        	  // Category names are fetched only while app.listCategories is empty, so later
	        	  // openings reuse the cached list and adapter.
	        	  thread = new Thread(null, new Runnable() { public void run() {
	        	  final iGPSApp app = (iGPSApp)getApplication();
	        	  if (app.listCategories.size()==0)
	              {
	            	  //Traigo las Categorias
	            	  String tagUrl	= "http://directory.example/webservices/dev/biz_getCategory.php";
	                  final String  tagName = "items";
		      		  XmlReaderSkumar axmlreader = new XmlReaderSkumar();
		      		  axmlreader.str_Name = tagName; 
		      		  axmlreader.RssParserPull(tagUrl);
		      		  List<HashMap<String, String>> salida = axmlreader.parse();
		      		 
		      		  // An empty response leaves listCategories empty, so the next opening of the
		      		  // menu tries the fetch again.
		      		  if (salida.size()>0)
		      		  {
		      			 app.listCategories.clear();
		      			 app.listCategories.addAll(salida);
		      			 
		      			 // Names are appended in listCategories order, so an index tapped in the
		      			 // dialog selects the matching category map in onClick.
		      			 for (int i = 0; i < app.listCategories.size(); i++)
		      	         {		      				 
		      	        	 HashMap<String, String> o = app.listCategories.get(i);
		      	        	 Log.v("o: ", o.get("name"));
		      	        	 app.thearrCategoriesStr.add(o.get("name"));
		      	         }
		      			 
		      			 app.theAdapterCategories = new ArrayAdapter<String>(IGPSActivity.this, android.R.layout.select_dialog_item, 
		      					 app.thearrCategoriesStr);		      			 
		      			
	              }		      			  
	              
	              }
	        	  runOnUiThread(new Runnable() { public void run() {
	        	  dialog.dismiss();
	        	  // The dialog is dismissed first, so the progress dialog never stays open; no
	        	  // category dialog is built for an activity that is already finishing.
	        	  if (isFinishing()) return;
	        	  AlertDialog.Builder builder = new AlertDialog.Builder(IGPSActivity.this);
	      		  builder.setTitle("Categories");
	      		  builder.setAdapter(app.theAdapterCategories, new DialogInterface.OnClickListener() {
	      		    public void onClick(DialogInterface dialog, int item) {
	      		        iGPSApp app = (iGPSApp)getApplication();
	      		        // item is the tapped row of the adapter, whose order follows
	      		        // listCategories. The chosen ids become the filters that getOrders puts in
	      		        // the request URL.
	      		        HashMap<String, String> o = app.listCategories.get(item);
	      		        //Asigno Valores:
	      		        app.varCategoryId = o.get("categoryid");
	      		        app.varSubcategoryId = o.get("subcategoryid");
	      		        app.varCusineTypeId = o.get("cusinetypeid");
	      		        app.strCat = o.get("name");
	      		        // getView decodes the default noimage drawable only while defaultBitMap is
	      		        // null, so a found icon replaces it for every row.
	      		        app.defaultBitMap = app.urlToBitmap.get(o.get("icon"));
	      		        setTitle(app.strCat);		      		        
	  				
		  		        // Reloads from offset zero so the new category's results replace the old
		  		        // list instead of being appended.
		  		        refrescar();	
	      		    }
	      		  });
	      		  AlertDialog alert = builder.create();
	        	  alert.show();	        	  
	        	  }});
	        	  }}, "MagentoBackground");
	        	  thread.start();
	              break;
        
	          case R.id.menuRefresh:
	    		    toReturn = true;
	    	        refrescar();
	    	        break; 
	    	      
	          case R.id.menuMap:
                    toReturn = true;
  	        	  Intent intentaMaps = new Intent(IGPSActivity.this, themapa.class);
  	        	  startActivity(intentaMaps);
  	        	  break;
	          
	          case R.id.menuFavorites:
                    toReturn = true;
    	        	Intent intentFavorites = new Intent(IGPSActivity.this, favorites.class);
    	        	startActivity(intentFavorites);
    	        	break;
    	        	
	          case R.id.menuAbout:
                    toReturn = true;
  	        	Intent intentAbout = new Intent(IGPSActivity.this, about.class);
  	        	startActivity(intentAbout);
  	        	break;
	          default:
	                    // Items this switch does not handle go to the platform, which decides the
	                    // return value.
	                    toReturn = super.onOptionsItemSelected(item); 
	           }

	    	 return toReturn;    
	           
	    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
                
        // listItems aliases the application's list, so clearing it here also clears what the app
        // object holds.
        iGPSApp app = (iGPSApp)getApplication();       
        //create the list item
        listItems = app.listItems;
        listItems.clear();
        setTitle(app.strCat);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        //Creo BD - solo la mia.
        app.myDbHelper = new DataBaseHelper(this); 
        
        try {
        	// A failure to create the database is rethrown as an unchecked Error, so onCreate does
        	// not continue without it.
        	app.myDbHelper.createDataBase(); 
 
        } catch (IOException ioe) {
 
        	throw new Error("Unable to create database");
 
        }    
        app.myDbHelper.openDataBase();
  	  
  	    /*****************
		 * Test de preguntar si estoy offline para insertar los datos
		 *****************/
		 theOffline = new OfflineData();
		 // Offline mode needs a filled local business table before any listing can be built from
		 // it.
		 if (theOffline.workingOffline)
		 {
			Cursor acur = app.myDbHelper.createCursorBizCount();
			acur.moveToNext();
	  		Log.e("DB Cantidad de registros en BIZ (init): ", acur.getString(0));
			int bizCount =  acur.getInt(0);
			acur.close();
	  		
	  		// The table is rebuilt when an update is flagged or when it holds no rows. It is first
	  		// emptied, then refilled from the offline feed, with the row count logged before and
	  		// after.
	  		if ((theOffline.needUpdate) || (bizCount == 0))
	  		{
	  			app.myDbHelper.deleteAllBiz();
	  			acur = app.myDbHelper.createCursorBizCount();
				acur.moveToNext();
		  		Log.e("DB Cantidad de registros en BIZ (deleted): ", acur.getString(0));					
				acur.close();
			  		
				//Get the data    						 
				theOffline.getOfflineData(app.myDbHelper);		
					
				acur = app.myDbHelper.createCursorBizCount();
				acur.moveToNext();
				Log.e("DB Cantidad de registros en BIZ: ", acur.getString(0));					
				acur.close();
				
			}
		}
  	  
        // The listing is fetched off the UI thread; getOrders hands its rows back to that thread.
        viewOrders = new Runnable(){
            public void run() {
                getOrders();
            }
        };

        // Each fix is used once. The listener unregisters itself, stores the coordinates on the
        // app object and starts a load.
        locationListener = new LocationListener() {

    		public void onLocationChanged(Location location) {

    			// Removes the GPS/Network Updates, this makes the onLocationChanged one shot.
    			locationManager.removeUpdates(this);
    			
    			iGPSApp app = (iGPSApp)getApplication();
    			app.the_latitude = location.getLatitude();
    			app.the_longitude = location.getLongitude();
    			
    			String msg = String.format(
					"Current Location \n Longitude: %1$s \n Latitude: %2$s",
					location.getLongitude(), location.getLatitude());  		
				Toast.makeText(IGPSActivity.this, msg, Toast.LENGTH_LONG).show();    			    			 				
				// Every fix starts its own load thread; the progress dialog was already opened by
				// whoever requested the updates.
				thread = new Thread(null, viewOrders, "MagentoBackground"); thread.start();

    		}

    		public void onStatusChanged(String provider, int status, Bundle extras){}
    		
    		public void onProviderEnabled(String provider) {}

    		public void onProviderDisabled(String provider) {}
    	};    	    	
    	 
        ListView listRows;
        listRows = (ListView) findViewById(R.id.list); 
        listRows.setItemsCanFocus(false);
        listRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {          
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Online, positions below size-2 are stores, size-2 is the banner and does
            	// nothing, and size-1 is the load-more row. For example, 20 stores give 22 rows:
            	// taps 0–19 open details, 20 is ignored and 21 loads more.
            	if (!theOffline.workingOffline)
            	{
            		if (position < listItems.size()-2 )
            		{        			        			
	        			HashMap<String, String> o = listItems.get(position);
	        			if (o != null) 
	        			{ 
	        				Intent intent = new Intent(IGPSActivity.this, detailstore.class);
		        			intent.putExtra("Sno", o.get("Sno"));
		        			intent.putExtra("name", o.get("name"));
		        			intent.putExtra("address", o.get("address"));
		        			intent.putExtra("state", o.get("state"));
		        			intent.putExtra("country", o.get("country"));
		    		        intent.putExtra("zip", o.get("zip"));
		    		        intent.putExtra("phone", o.get("phone"));
		    		        intent.putExtra("website", o.get("website"));
		    		        intent.putExtra("latitude", o.get("latitude"));
		    		        intent.putExtra("longitude", o.get("longitude"));
		    		        intent.putExtra("fulladdress", o.get("fulladdress"));
		    		        intent.putExtra("idStore", o.get("business_id"));
		    		        startActivity(intent);
	        			}
            		}
            		else if (position == listItems.size()-1)
                	{
                		// Job dialog, should load more data
            			thread =  new Thread(null, viewOrders, "MagentoBackground");
                		// getOrders reads the current list size, so 22 rows send start=20 and the
                		// new page is appended to the existing stores.
                		thread.start();
        	            dialog = ProgressDialog.show(IGPSActivity.this, "Fetching more data", 
        	                    "Loading please wait...", true);
            			
                	}
            	}
            	else
            	{
            		// Offline there is no load-more row, so only the last position, the banner, is
            		// ignored.
            		if (position < listItems.size()-1)
            		{
            			HashMap<String, String> o = listItems.get(position);
            			if (o != null) 
	        			{ 
	        				Intent intent = new Intent(IGPSActivity.this, detailstore.class);
		        			intent.putExtra("Sno", o.get("Sno"));
		        			intent.putExtra("name", o.get("name"));
		        			intent.putExtra("address", o.get("address"));
		        			intent.putExtra("state", o.get("state"));
		        			intent.putExtra("country", o.get("country"));
		    		        intent.putExtra("zip", o.get("zip"));
		    		        intent.putExtra("phone", o.get("phone"));
		    		        intent.putExtra("website", o.get("website"));
		    		        intent.putExtra("latitude", o.get("latitude"));
		    		        intent.putExtra("longitude", o.get("longitude"));
		    		        intent.putExtra("fulladdress", o.get("fulladdress"));
		    		        intent.putExtra("idStore", o.get("business_id"));
		    		        startActivity(intent);
	        			}		        			
	            		
            		}
            	}
            }                     

            
        });
        
        // The adapter wraps the same listItems instance, so changes made in getOrders appear after
        // returnRes calls notifyDataSetChanged.
        m_adapter = new OrderAdapter(IGPSActivity.this, R.layout.row, listItems);
   		listRows.setAdapter(m_adapter);
   		
   		// Same location choice as refrescar: a cached network fix loads at once, otherwise a
   		// one-shot listener waits for network or GPS.
   		dialog = ProgressDialog.show(IGPSActivity.this, "Updating Current Location", 
					"Loading please wait...", true);
	     	     
	     if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
	     {	    	 		
	    	 Toast.makeText(IGPSActivity.this, "Using Network Location", Toast.LENGTH_LONG).show();
	    	 
	    	 Location lastKnownLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    	 if(lastKnownLocation != null)
	    	 {
	    		 app.the_latitude = lastKnownLocation.getLatitude();
	    		 app.the_longitude = lastKnownLocation.getLongitude();
	    			
					String msg = String.format(
							"Current Location \n Longitude: %1$s \n Latitude: %2$s",
							lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude());  		
						Toast.makeText(IGPSActivity.this, msg, Toast.LENGTH_LONG).show();
						thread = new Thread(null, viewOrders, "MagentoBackground"); thread.start();
	    	 }
	    	 else
	    	 {
	    		 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	    	 }
	     }
	     else
	     {
	    	 Toast.makeText(IGPSActivity.this, "Using GPS Location", Toast.LENGTH_LONG).show();
	    	 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);	    		 
	     }   

    }
        	
        
	/**
	 * Runs on a background thread. It builds the row list from the local database or the web
	 * service, then posts two tasks to the UI thread in order: the list update, then returnRes.
	 */
	private void getOrders() {
		 
		try {
			iGPSApp app = (iGPSApp)getApplication();
			if (theOffline.workingOffline)
        	{
			   	// Distances are measured from the stored fix. The offline list gets only a banner
			   	// row and no load-more row, because every stored business is already included.
			   	final ArrayList<HashMap<String, String>> salida = theOffline.getListOfflineDataFilled(app.myDbHelper, app.the_latitude, app.the_longitude);
			   	// The rows change on the UI thread, where the list view reads them.
			   	runOnUiThread(new Runnable() { public void run() {
				listItems.clear();
			   	listItems.addAll(salida);
			    
    			//Agrego banner
	  			listItems.add(new HashMap<String, String>());
			   	}});
	  		  	
			  	
        	}
        	else
        	{		
        		// The stores listed so far, without the banner and "more" rows.
        		ni = listItems.size();
        		if 	(ni != 0)
        		{
        			// Subtracts the banner and load-more rows: 22 rows (20 stores plus two
        			// placeholders) give start=20, and an empty list gives start=0.
        			ni = ni - 2;
        		}
		
		  		String category = app.varCategoryId;
		  		String subcategory = app.varSubcategoryId;
		  		String cusine_type = app.varCusineTypeId;
		  		String start = ni+"";
		  		String strLatitude = app.the_latitude+"";
		  		String strLongitude = app.the_longitude+"";
		  		
		  		// The request carries the current fix, the selected category filters and the
		  		// paging offset.
		  		String url = "http://directory.example/webservices/biz_getData_ihealth.php?ll="+strLatitude+","+strLongitude+"&category="+category
		  		+"&subcat="+subcategory+"&cusinetype="+cusine_type+"&start="+start;
		  		Log.v("URL", url);
		  		
		  		XmlReaderSkumar axmlreader = new XmlReaderSkumar();
		      	axmlreader.str_Name = "business";
		      	axmlreader.RssParserPull(url);
		      	final List<HashMap<String, String>> salida = axmlreader.parse();
		      	// The rows change on the UI thread, where the list view reads them.
		      	runOnUiThread(new Runnable() { public void run() {
        		// Drops the banner and load-more rows so that the new page lands directly after
        		// the existing stores.
        		if 	(listItems.size() != 0)
        		{
        			listItems.remove(listItems.size()-1);
        			listItems.remove(listItems.size()-1);
        		}
		      	listItems.addAll(salida);
		      	
		      	// With no result the list stays empty, so that returnRes shows its alert.
		      	if (!listItems.isEmpty()) {
				//Agrego banner
				listItems.add(new HashMap<String, String>());
				
				//Agrego ultima fila para que cargue mas registros
				listItems.add(new HashMap<String, String>());
		      	}
		      	}});
        	}
			
		} catch (Exception e) {
			// Any failure, including a parse error, is only logged. returnRes still runs, so the
			// progress dialog closes.
			Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
		}                
		// Posted from the same thread after the list update, so it runs only after the rows are
		// swapped in.
		runOnUiThread(returnRes);
	}
	
	/**
	 * Runs on the UI thread after each load. It waits 100 ms, tells the adapter the list changed
	 * and closes the progress dialog. If no rows exist and the activity is not finishing, it then
	 * shows a "no result" alert.
	 */
	private Runnable returnRes = new Runnable() {

	        public void run() 
	        {	        		  	        	
	        	try {
					Thread.sleep(100);
						m_adapter.notifyDataSetChanged();        		  	        			
	        	} catch (InterruptedException e) {
					e.printStackTrace();
				}
	             dialog.dismiss();
	            // An empty list here means the service returned nothing, because getOrders adds
	            // placeholders only when results exist.
	            if (listItems.isEmpty() && !isFinishing())
	            {	            	
	            	AlertDialog alertDialog;
	            	  alertDialog = new AlertDialog.Builder(IGPSActivity.this).create();
	            	  alertDialog.setTitle("iGPS");
	            	  alertDialog.setMessage("There is no result.");
	            	  alertDialog.setButton("OK.", new DialogInterface.OnClickListener() {
	            	      public void onClick(DialogInterface dialog, int which) {
	            	      }
	            	  });
	            	  alertDialog.show();
	            			
	            }
	        }
	    };
	
	
	/**
	 * Draws listItems (items is the same list) and picks one of three row layouts by counting
	 * positions back from the end of the list.
	 */
	private class OrderAdapter extends ArrayAdapter<HashMap<String, String>> {

        private ArrayList<HashMap<String, String>> items;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // If the list is empty when a row is drawn, the placeholder rows for the current
                // mode are appended first.
                if (items.size() == 0 ) {
                	if (theOffline.workingOffline) {
                		//Agrego banner
                		  listItems.add(new HashMap<String, String>());
                	}
                	else
            		{
                		  //Agrego banner
                		  listItems.add(new HashMap<String, String>());
                		  //Agrego ultima fila para que carge mas registros
                		  listItems.add(new HashMap<String, String>());
            		}
                }
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Offline, every row but the last is a store and the last is the banner.
                    // Online, rows below size-2 are stores, size-2 is the banner and size-1 is the
                    // load-more row.
                    if (theOffline.workingOffline) {
                    	if ((position<items.size()-1)) {
                            v = vi.inflate(R.layout.row, null);
                    	} else {
                    		v = vi.inflate(R.layout.rowbanner, null);
                    	}
                    }
                    else
            		{
			            if ((position<items.size()-2)) 
			            {
			                    v = vi.inflate(R.layout.row, null);
			            }  
			            else if ((position<items.size()-1)) 
			            {
			                    v = vi.inflate(R.layout.rowbanner, null);
			            }
			            else //load more
			            {
			                    v = vi.inflate(R.layout.rowmore, null);
			            }
            		}
                // Only store rows are filled in; the banner and load-more layouts are shown as
                // inflated.
                if (theOffline.workingOffline) {
                	if (position<items.size()-1) {
		                HashMap<String, String> o = items.get(position);
		                if (o != null) {
		                        TextView tt = (TextView) v.findViewById(R.id.labelName);
		                        TextView bt = (TextView) v.findViewById(R.id.labelStreet);
		                        TextView mt = (TextView) v.findViewById(R.id.labelPhone);
		                        TextView lt = (TextView) v.findViewById(R.id.labelDistance);		                        
		                        ImageView im = (ImageView) v.findViewById(R.id.noimage);		                        		                        
		                        
		                        iGPSApp app = (iGPSApp)getApplication();
		                        // The noimage drawable is decoded once and cached on the app
		                        // object for all later rows.
		                        if (app.defaultBitMap==null)
		                        {
		                        	app.defaultBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
		                        }
		                        
		         	           	im.setImageBitmap(app.defaultBitMap);
		         	            		                        
		                        tt.setText(o.get("name"));
	                            bt.setText(o.get("fulladdress"));
	                            mt.setText("Phone: " + o.get("phone"));
	                            // Offline distances are shown in full, as formatted by
	                            // OfflineData.
	                            lt.setText("Dist: " + o.get("distance"));
		                }
                	}                       
              }           
              else
      		  {
	                if (position<items.size()-2) {
		                HashMap<String, String> o = items.get(position);
		                if (o != null) {
		                        TextView tt = (TextView) v.findViewById(R.id.labelName);
		                        TextView bt = (TextView) v.findViewById(R.id.labelStreet);
		                        TextView mt = (TextView) v.findViewById(R.id.labelPhone);
		                        TextView lt = (TextView) v.findViewById(R.id.labelDistance);		                        
		                        ImageView im = (ImageView) v.findViewById(R.id.noimage);		                        		                        
		                        
		                        iGPSApp app = (iGPSApp)getApplication();
		                        if (app.defaultBitMap==null)
		                        {
		                        	app.defaultBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
		                        }
		                        
		         	           	im.setImageBitmap(app.defaultBitMap);
		         	            		                        
		                        tt.setText(o.get("name"));
	                            bt.setText(o.get("fulladdress"));
	                            mt.setText("Phone: " + o.get("phone"));
	                            // Online distances are cut to five characters, so "1.2345678Km"
	                            // shows as "1.234". A missing distance becomes an empty string so
	                            // that substring still works.
	                            String distance = o.get("distance") != null ? o.get("distance") : "";
	                            lt.setText("Dist: " + distance.substring(0, Math.min(5, distance.length())));
		                }
	                }
                }
                return v;
        }
	}
}
