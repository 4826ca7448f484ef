/*
 * Supplies business rows for offline mode. getOfflineData downloads the business feed into the
 * local database, and getListOfflineDataFilled reads those rows back with each one's distance from
 * a given point, nearest first.
 */
package com.torriza.findurgentcare;

import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OfflineData {

	/**
	 * False by default. The activity checks it to choose between the local database and the web
	 * service, and to decide which placeholder rows the list carries.
	 */
	public boolean workingOffline = false;
	
	//Indico si debo de refrescar la lista.
	public boolean needUpdate = true;
	
	/**
	 * Reads every stored business through the cursor columns 0–5 and adds a distance to each row
	 * in meters from (latis, longis). Returns the rows sorted by that distance, ascending.
	 */
	public ArrayList<HashMap<String, String>> getListOfflineDataFilled(DataBaseHelper myDbHelper, double latis, double longis) {
		ArrayList<HashMap<String, String>> salida = new ArrayList<HashMap<String, String>>();
		//Traigo los datos que se necesitan de la base de datos.
	  	Cursor cursorBiz = myDbHelper.createCursorBiz();
	  	cursorBiz.moveToFirst();
	  	HashMap<String, String> o;
	  	
	  	//Obtengo mi ubicacion actual:
	  	Location locationMe = new Location("");
  		locationMe.setLatitude(latis);
  		locationMe.setLongitude(longis);	
  		
  		Location locationBuss = new Location("");
  		float adist;
  		double dlat;
  		double dlong;  		
  		
	  	while (cursorBiz.isAfterLast() == false) 
	  	{ 
  		  o = new HashMap<String, String>();
  		  o.put("name", cursorBiz.getString(0));
  		  o.put("fulladdress", cursorBiz.getString(1));
		  o.put("website", cursorBiz.getString(2));
  		  o.put("phone", cursorBiz.getString(3));
  		  o.put("latitude", cursorBiz.getString(4));
  		  o.put("longitude", cursorBiz.getString(5));

  		  //Agrego la distancia
  		  dlat = Double.valueOf(cursorBiz.getString(4));
  		  dlong = Double.valueOf(cursorBiz.getString(5));  
  		  
  		  locationBuss.setLatitude(dlat);
  		  locationBuss.setLongitude(dlong);  
  		  
  		  adist = locationMe.distanceTo(locationBuss);
  		  
  		  // The comparator truncates differences to int, so meters are scaled by 10000 first. A
  		  // 0.3 m gap becomes 3000 and still orders the rows; unscaled it would be 0.
  		  o.put("dist", ""+(adist*10000)); //Agrego una copia para poder ordenarlo
  		  // Display text: 1500 m becomes "1.5Km" and 250.5 m becomes "250.5M".
  		  if (adist>=1000)
  		  {
  			  o.put("distance", (adist/1000)+"Km");
  		  }
  		  else
  		  {
  			  o.put("distance", (adist)+"M");
  		  }
  		  Log.v("Distance: " , " " + adist);
  		  
  		  salida.add(o);

  		  cursorBiz.moveToNext();
	  	}
	  	cursorBiz.close();
	  	
	  	Collections.sort(salida, new Comparator<HashMap<String, String>>(){
      		@Override
      	    public int compare(HashMap<String, String> s1, HashMap<String, String> s2){
      		  double dist1 = Double.valueOf(s1.get("dist"));
      		  double dist2 = Double.valueOf(s2.get("dist"));
      		  	      		 
      		  return (int)(dist1-dist2);
      	    }
        });
	  	
      	return salida;		
	}
	
	/**
	 * Fetches every "biz" element from the offline feed and inserts each one as a row in the local
	 * business table; an empty feed inserts nothing.
	 */
	public void getOfflineData(DataBaseHelper myDbHelper){
		 String tagUrl = "http://offline.example/data/getofflinedata.php";
  		Log.v("URL", tagUrl);
  		
  		XmlReaderSkumar axmlreader = new XmlReaderSkumar();
      	axmlreader.str_Name = "biz";
      	axmlreader.RssParserPull(tagUrl);
      	
      	List<HashMap<String, String>> salida = axmlreader.parse();
      	
      	HashMap<String, String> o;
			
		  for (int i = 0; i < salida.size(); i++)
	      {		      				   	        	 
	        o = salida.get(i);
		    myDbHelper.insertIntoBiz_listing(o);
	      }
		  
	}
}
