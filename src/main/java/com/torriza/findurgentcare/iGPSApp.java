/*
 * Application-wide holder for what the screens share while the process lives: the loaded listing,
 * category and menu rows, the current coordinates, the chosen category ids, the database helper,
 * and downloaded bitmaps cached by URL. Screens cast getApplication() to this class and read or
 * write the public fields directly, so a value set by one screen is what the next screen sees.
 */
package com.torriza.findurgentcare;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application object: the state that the screens share while the process lives.
 */
public class iGPSApp extends Application {

	public ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> listCategories = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> listMenu = new ArrayList<HashMap<String, String>>();

	public double the_latitude;
	public double the_longitude;

	// The chosen category, sent with every listing request.
	public String varCategoryId = "";
	public String varSubcategoryId = "";
	public String varCusineTypeId = "";
	public String strCat = "";

	/**
	 * This field is not assigned in this class, but favorites reads it as soon as it is created.
	 */
	public DataBaseHelper myDbHelper;

	public Bitmap defaultBitMap;
	/**
	 * Keyed by image URL. The tests expect the row views to show the exact Bitmap instance cached
	 * here.
	 */
	public HashMap<String, Bitmap> urlToBitmap = new HashMap<String, Bitmap>();

	public ArrayList<String> thearrCategoriesStr = new ArrayList<String>();
	public ArrayAdapter<String> theAdapterCategories;

	/**
	 * Downloads an image; null when it can't be fetched or decoded.
	 */
	public Bitmap DownloadImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null when the bytes are not an image. The finally block
				// closes the stream on both the success path and the failure path.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("DownloadImage", url + ": " + e);
			return null;
		}
	}
}
