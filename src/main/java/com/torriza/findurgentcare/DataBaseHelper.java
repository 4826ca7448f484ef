/*
 * Provides the app's SQLite data access by copying a prebuilt database file from the app assets
 * into the app's databases directory, then opening it and running queries on it. Callers run
 * createDataBase, then openDataBase, then the cursor, delete and insert methods, which all use the
 * shared myDataBase handle. close releases that handle.
 */
package com.torriza.findurgentcare;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class DataBaseHelper extends SQLiteOpenHelper{

	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.torriza.findurgentcare/databases/";

	/**
	 * The same name is used for the asset to copy, for the target file and for the helper's own
	 * database name.
	 */
	private static String DB_NAME = "igpsNew2.sql";

	/**
	 * Only openDataBase sets this, so the query methods fail with a NullPointerException until it
	 * has opened successfully.
	 */
	public SQLiteDatabase myDataBase; 

	private final Context myContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// onCreate and onUpgrade are empty, so the schema comes only from the copied asset, not
		// from this helper.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}	

	public void createDataBase() throws IOException{

		// The asset is copied only when the target cannot be opened, so an existing file is never
		// overwritten.
		boolean dbExist = checkDataBase();

		if(dbExist){
			//do nothing - database already exist
		}else{

			//copy database from assets to databases folder
			try {

				copyDataBase();

			} catch (IOException e) {

				// The checked IOException becomes an unchecked Error, so callers never actually
				// receive the declared IOException.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase(){

		SQLiteDatabase checkDB = null;

		try{
			String myPath = DB_PATH + DB_NAME;
			// A read-only open serves as a probe: any SQLiteException, whether the file is missing
			// or unreadable, counts as "not there".
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){

			//database does't exist yet.

		}

		if(checkDB != null){

			// The probe handle is closed so that only openDataBase keeps the file open.
			checkDB.close();

		}

		return checkDB != null ? true : false;

	}

	/**
	 * Copies your database from your local assets-folder to the databases folder in the
	 * system, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		File f = new File(DB_PATH);
		f.mkdir();

		// Path of the db to write
		String outFileName = DB_PATH + DB_NAME;

		//Open the target db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. For example, a 2500-byte asset is written in chunks of
		// 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException{

		//Open the database
		String myPath = DB_PATH + DB_NAME;
		try{
		    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch(SQLiteException ex)
		{
			//database could not be opened; myDataBase is left unchanged
		}

	}


	public Cursor createCursorFavorites() {

		String sql =
				"select id , aname , aadress ,aurl , atel" +
				" , latitude , longitude, stroreid " +
				" from favorites order by aname";

		// The cursor's columns come in the select order. The caller owns the cursor and must close
		// it.
		return myDataBase.rawQuery(sql, null);

	}

	
	public Cursor createCursorFavoriteExists(String  vname) {

		String sql =
				"select count(*) as cantidad"
				+ " from favorites where aname = ?";

		// count(*) always yields one row, with 0 when nothing matches. A null vname becomes the
		// text "null" through String.valueOf.
		return myDataBase.rawQuery(sql, new String[] { String.valueOf(vname) });

	}
	
	public Cursor createCursorBizCount( ) {
		String sql = "select count(*) as cantidad from biz_listing";

		return myDataBase.rawQuery(sql, null);

	}
	public Cursor createCursorBiz( ) {
		String sql = "select business_name , full_address ,website"
				    +   " ,  phone_primary ,latitude ,longitude"
				    + " from biz_listing";
		// With no order by clause, rows come back in whatever order SQLite returns them.
		return myDataBase.rawQuery(sql, null);

	}

	@Override
	public synchronized void close() {

		// The handle from openDataBase is closed here because the superclass does not track it.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void deleteAllBiz() {

		String deleteQuery = "delete from biz_listing";
		// This removes every row but keeps the table itself.
		myDataBase.execSQL(deleteQuery);
	}


	public void insertIntoBiz_listing(HashMap<String, String> queryValues) {
		String insertQuery =
	  "insert into biz_listing (id, business_name , phone_primary" + 
			",street_address,city,state,zip,plus4,contact_email " + 
			",website ,country ,contact_fname ,contact_lname ,category_id " + 
			",latitude , longitude" + 
			",tagline ,CID ,full_address ,subcategory_id   )"; 
				// There are twenty columns and twenty placeholders, and the array below must keep
				// the same order.
				insertQuery = insertQuery + " values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		
		// The values are bound, so any text in them is stored as data.
		myDataBase.execSQL(insertQuery, new Object[] { queryValues.get("id"), queryValues.get("business_name"),
				queryValues.get("phone_primary"), queryValues.get("street_address"), queryValues.get("city"),
				queryValues.get("state"), queryValues.get("zip"), queryValues.get("plus4"),
				queryValues.get("contact_email"), queryValues.get("website"), queryValues.get("country"),
				queryValues.get("contact_fname"), queryValues.get("contact_lname"), queryValues.get("category_id"),
				queryValues.get("latitude"), queryValues.get("longitude"),
				queryValues.get("tagline"), queryValues.get("CID"), queryValues.get("full_address"),
				queryValues.get("subcategory_id") });
	}

}
