/*
 * Shows one place passed in through intent extras and lets the user act on it. onCreate copies the
 * name, phone, coordinates, website, address and store id into fields, fills the labels, and binds
 * each action to both a text view and an image view; the action methods read those fields when
 * tapped. The actions are sharing, calling, opening a map or the website, adding a contact, saving
 * a favorite in the app's database, and opening the menu screen for the store id. Without extras
 * nothing is filled in or bound.
 */
package com.torriza.findurgentcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class detailstore extends Activity {
	
	/**
	 * Set once in onCreate from the intent extras and read by every action; any extra that is
	 * missing stays null.
	 */
	private String aname ;
	private String telefono ;
	private String latitude ;
	private String longitude ;
	private String www ;
	private String dire ;
	private String idStore ;
		
	/**
	 * Favorites are matched by name alone, so two places with the same name count as one favorite.
	 */
	private void addToFavorites (){
		
		iGPSApp app   =	(iGPSApp) getApplication();
		
		Cursor acur = app.myDbHelper.createCursorFavoriteExists(aname);
		  // The cursor is moved to its first row before column 0 is read, and a nonzero value
		  // there means the name is already saved.
		  acur.moveToNext();
		
		 Log.e("DB", acur.getString(0));
		 int val = acur.getInt(0);
		 acur.close();
		if (val != 0){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Favorites");
			dialog.setMessage(aname + " Exists in Favorites");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){	
			  public void onClick(DialogInterface dialog, int id) {
				  dialog.cancel();
		    }
         	});			
			dialog.show();	
		}else{
		  		  
		  // Values are bound to the ? placeholders through execSQL's argument array instead of
		  // being spliced into the text, so quotes in a name do not break the statement.
		  String sql ="insert into favorites  (stroreid, aname, aadress, aurl,atel,latitude,longitude) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
		    
		 Log.e("Test Saving",sql);	
		// String.valueOf on a null field stores the text "null" rather than an SQL NULL.
		app.myDbHelper.myDataBase.execSQL(sql, new Object[] { String.valueOf(idStore), String.valueOf(aname),
				String.valueOf(dire), String.valueOf(www), String.valueOf(telefono), String.valueOf(latitude),
				String.valueOf(longitude) });
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Favorites");
		dialog.setMessage(aname + " added to Favoretes");
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){	
		  public void onClick(DialogInterface dialog, int id) {
			  dialog.cancel();
	    }
     	});			
		dialog.show();	
		 }	
	}
	
	private void call(String numero){		
		
		// ACTION_CALL places the call straight away instead of opening the dialer with the number;
		// only ActivityNotFoundException is caught and logged, and any other exception from
		// startActivity propagates.
		try {  Intent callIntent = new Intent(Intent.ACTION_CALL);
		  	   callIntent.setData(Uri.parse("tel:" + numero));
		  	   startActivity(callIntent);
		  	  } 
		  	  catch (ActivityNotFoundException e) {
		  	   Log.e("iGPS", "Call failed", e);
		  	  }
		

	}
	
	/**
	 * The coordinates go into the URI unchanged, so the map app receives them in whatever format
	 * the extras used.
	 */
	private void showInMap(String alatitude,String alongitude){
		
		// Example: latitude "40.7", longitude "-74.0" and name "Clinic" give
		// "geo:40.7,-74.0?z=14&q=40.7,-74.0(Clinic)". z=14 sets the zoom and the parenthesised
		// text, the name URI-encoded, labels the pin.
		try {  Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:"+alatitude+","+alongitude+"?z=14&q="+alatitude+","+alongitude+"("+ Uri.encode(aname)+")"));		  	   		  	  
               startActivity(myIntent);
               
		  	  } 
		  	  catch (ActivityNotFoundException e) {
		  		   Log.e("iGPS", "Map failed", e);
		  		  }
		
	}
	
	private void  addToAddressBook(){
				
	    // ACTION_INSERT with the contacts content type opens the contact editor prefilled with
	    // name, phone and postal address; this launch is not in a try block, so
	    // ActivityNotFoundException reaches the click handler.
	    Intent intent = new Intent(Intent.ACTION_INSERT);
	    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);    
	    intent.putExtra(ContactsContract.Intents.Insert.NAME, aname );
	    intent.putExtra(ContactsContract.Intents.Insert.PHONE, telefono );
	    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, dire);
	    startActivity(intent);
	 
	    
	}
	
	private void showInWWW(String url){
		// The website extra is parsed exactly as given, with no scheme added.
		try {  Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));		  	   		  	  
               startActivity(myIntent);               
		  	  } 
		  	  catch (ActivityNotFoundException e) {
		  		   Log.e("iGPS", "Map failed", e);
		  		  }
		
	}
	
	private void showShare(){
		

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "iGPS Share");
		// Example: name "Clinic", address "1 Main St" and phone "555 0100" give "Clinic  1 Main St
		// 555 0100"; a null field appears as "null".
		i.putExtra(android.content.Intent.EXTRA_TEXT, aname+"  "+ dire +"  "+telefono);
		// createChooser makes the system show the app picker each time instead of using a default
		// sharing app.
		startActivity(Intent.createChooser(i, "Share using"));

	}
	
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.detailstore);
	               
	        Bundle extras = getIntent().getExtras();  
	        
	        // All view setup is inside this block, so without extras the labels keep their layout
	        // text and no tap does anything.
	        if(extras !=null) 
	        {
	          telefono = extras.getString("phone");
	          aname = extras.getString("name");
	          latitude = extras.getString("latitude");
	          longitude = extras.getString("longitude");
	          www = extras.getString("website");
	          dire = extras.getString("fulladdress");
	          idStore = extras.getString("idStore");
	        
	        TextView textShare = (TextView)findViewById(R.id.textViewShare);
	        textShare.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	showShare();
					}	
				});
	        
	        // Each action has a text view and an image view with identical listeners, so both
	        // targets behave the same.
	        ImageView imageShare = (ImageView)findViewById(R.id.imageShare);
	        imageShare.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	showShare();
					}	
				});
	        
	       
	        TextView textNameStreet = (TextView)findViewById(R.id.textViewNameStreet);
	        textNameStreet.setText(dire);
	        	     
	        TextView textName = (TextView)findViewById(R.id.textViewName);
	        textName.setText(aname);
	        
	        
	        TextView textCallTo = (TextView)findViewById(R.id.textCallTo);
	        // Prefixes the number, so phone "555 0100" shows as "Call to: 555 0100", while call
	        // dials the raw field, not this label text.
	        textCallTo.setText("Call to: "+ telefono);
	        
	        textCallTo.setOnClickListener(new Button.OnClickListener(){
	        	@Override
				public void onClick(View v) {
		        	call(telefono);
					}	
				});
	        
	        ImageView imageCallTo = (ImageView)findViewById(R.id.imageViewCallTo);
	        imageCallTo.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	call(telefono);
					}	
				});
	        
	        // Map.
	        
	        TextView textShowInMap = (TextView)findViewById(R.id.textViewMap);

	        textShowInMap.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	showInMap(latitude, longitude);
					}	
	        
	        	});
	        
	        
	        ImageView imageShowInMap = (ImageView)findViewById(R.id.imageViewMap);

	        imageShowInMap.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	showInMap(latitude, longitude);
					}	
	        
	        	});
	        
	        // WWW.
	        
     TextView textWWW = (TextView)findViewById(R.id.textViewWWW);

	        textWWW.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	showInWWW(www);
					}	
	        
	        	});
	        
	        
	      ImageView imageWWW = (ImageView)findViewById(R.id.imageViewWWW);

	        imageWWW.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	showInWWW(www);
					}	
	        
	        	});
	        
	        // Address Book from android.
	        
	        TextView textADDC = (TextView)findViewById(R.id.textViewAddressBook);

	        textADDC.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	addToAddressBook();
					}	
	        
	        	});
	        
	        ImageView imageADDC = (ImageView)findViewById(R.id.imageAddressBook);

	        imageADDC.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	addToAddressBook();
					}	
	        
	        	});
	        
	        // Add to Favorites.
	        TextView textFavorites = (TextView)findViewById(R.id.textViewFavorites);

	        textFavorites.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	addToFavorites();
					}	
	        
	        	});
	        
	        
	        ImageView imageFavorites = (ImageView)findViewById(R.id.imageFavorites);

	        imageFavorites.setOnClickListener(new Button.OnClickListener(){

	        	@Override
				public void onClick(View v) {
		        	addToFavorites();
					}	
	        
	        	});
	        
	        TextView textMenu = (TextView)findViewById(R.id.textShowMenu);
	        textMenu.setOnClickListener(new Button.OnClickListener(){
	        	@Override
				public void onClick(View v) {
		        		Intent intent = new Intent(detailstore.this, menuActivity.class);
		        		// menuActivity reads this extra to pick the store whose menu it loads.
		        		intent.putExtra("idStore", idStore);
		        		startActivity(intent);
					}	
		        });
	        }
	        
	    }
	
}
