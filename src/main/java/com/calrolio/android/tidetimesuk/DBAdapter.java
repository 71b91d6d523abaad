/*
 * Wraps one SQLite database that is built on first open from an SQL script in the app assets. It
 * serves tide rows, per-location offset and GPS data, and a small settings table. Callers
 * construct it with a Context and call open(), which builds the file if absent and opens it
 * through DatabaseHelper. Most later calls go through openDataBase(), which closes the shared db
 * handle and reopens it. The settings methods then close it again, while the cursor-returning
 * queries leave it open for their cursor.
 */
package com.calrolio.android.tidetimesuk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBAdapter extends FragmentActivity{
	//define database handler
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	//Beach table fields
	public static final String KEY_BEACHID= "id";
	/**
	 * KEY_BEACHID and KEY_IDX both name the id column, and KEY_BEACH and KEY_LOCATION both name
	 * the beach column.
	 */
	public static final String KEY_IDX = "id";
	public static final String KEY_STATE = "state";
	public static final String KEY_BEACH = "beach";
	public static final String KEY_LOCATION = "beach";
	/**
	 * Value column of the lastused table: every settings lookup reads index 1 of an (id, location)
	 * projection, and every settings update writes here.
	 */
	public static final String KEY_LOCATIONX = "location";
	public static final String KEY_TIDE1 = "tide1";
	public static final String KEY_TIDE2 = "tide2";
	public static final String KEY_TIDE3 = "tide3";
	public static final String KEY_TIDE4= "tide4";
	public static final String KEY_HEIGHT1 = "height1";
	public static final String KEY_HEIGHT2 = "height2";
	public static final String KEY_HEIGHT3 = "height3";
	public static final String KEY_HEIGHT4= "height4";
	public static final String KEY_TIDEYEAR = "tideyear";
	public static final String KEY_TIDEMONTH = "tidemonth";
	public static final String KEY_TIDEDAY = "tideday";
	public static final String KEY_SR = "sr";
	public static final String KEY_SS = "ss";
	public static final String KEY_OFFSET1 = "offsethigh";
	public static final String KEY_OFFSET2 = "offsetlow";
	public static final String KEY_OFFSETFROM = "offsetfrom";
	public static final String KEY_HEIGHTOFFSET1 = "heightoffsethigh";
	public static final String KEY_HEIGHTOFFSET2 = "heightoffsetlow";
	public static final String KEY_HEIGHTOFFSETTYPE = "heightoffsettype";	
	public static final String KEY_LAT = "lat";	
	public static final String KEY_LNG = "lng";	
	
	
//Beach table
	private static final String DATABASE_TABLE = "tides";
	/**
	 * Per-location table keyed by the beach column, holding time and height offsets, offsetfrom,
	 * state, lat and lng.
	 */
	private static final String DATABASE_TABLE2 = "beachoffset";
	/**
	 * Works as a key-value store: the id column holds a fixed text key such as 'daylight' or
	 * 'usagecount', and location holds its value.
	 */
	private static final String DATABASE_TABLE3 = "lastused";
	
	
	
/**
 * Passed to SQLiteOpenHelper; because onCreate and onUpgrade are empty, the schema comes only from
 * the asset script.
 */
private static final int DATABASE_VERSION = 1;
	/**
	 * Evaluated once when the class loads, and DB_DIR is built on this external storage root.
	 */
	private static String dirlocation = Environment.getExternalStorageDirectory().getPath();
	private static String DB_DIR = dirlocation + "/data/data/com.calrolio.android.tidetimesuk/databases/";
	
	/**
	 * Serves both as the asset file name of the SQL script and as the file name of the built
	 * database.
	 */
	private static String DB_NAME = "tidedata-uk12-2020.sql";

	private Context context;

	/**
	 * Leaves context and DBHelper null, so open() needs the Context constructor, since it always
	 * uses DBHelper.
	 */
	public DBAdapter() {
	}

	public DBAdapter(Context ctx) {
		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Must run before getAllBeaches, getBeach or getOffsetFrom, which use db without reopening it.
	 * An IOException from building the file is only printed, and the helper still opens the path.
	 */
	public DBAdapter open() throws SQLException {
		try {
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	  /**
	   * Returns at once when the file exists, so the script runs once unless the file is removed.
	   * Otherwise each non-blank script line runs as one statement, in order, on a fresh database.
	   */
	  public void createDataBase() throws IOException {
		  File dbFile = new File(DB_DIR + DB_NAME);
		  if (dbFile.exists()) {
			  return;
		  }
		  Log.i("debugger","Create Database");
		  // mkdirs creates any missing parent folders and returns false without throwing when they
		  // already exist.
		  new File(DB_DIR).mkdirs();
		  // the shipped script holds one statement a line
		  BufferedReader script = new BufferedReader(new InputStreamReader(context.getAssets().open(DB_NAME)));
		  SQLiteDatabase newdb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		  boolean built = false;
		  try {
			  String line;
			  while ((line = script.readLine()) != null) {
				  // Blank lines are skipped, so execSQL never receives an empty statement.
				  if (line.trim().length() > 0) {
					  newdb.execSQL(line);
				  }
			  }
			  // Reached only after every line ran. An exception from readLine or execSQL leaves
			  // built false, and it propagates after the finally block removes the file.
			  built = true;
		  } finally {
			  script.close();
			  newdb.close();
			  // a half-built file would pass for the database on the next start
			  if (!built) {
				  dbFile.delete();
			  }
		  }
    }

	  /**
	   * Reuses the single db field: an open handle is closed before the file is reopened
	   * read-write. Unlike open(), it does not build the file, and OPEN_READWRITE fails if the
	   * file is missing.
	   */
	  public void openDataBase() throws SQLException {
		  
		  
		  Log.i("debugger","Open Database");
		  if (db != null && db.isOpen()) {
			  db.close();
		  }
	        String myPath = DB_DIR + DB_NAME;
	        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	 
	    }

		
		
		
		
	
	/**
	 * With db still null, because neither open() nor openDataBase() ran, this throws a
	 * NullPointerException.
	 */
	public void close() {
		db.close();
	}
	
	
	
	//retrieve all tide rows
		
		public Cursor getAllBeaches() {
			// With no selection, every row of tides is returned; the caller owns the cursor.
			return db.query(DATABASE_TABLE, new String[] {
					KEY_IDX,
					KEY_BEACH,
					KEY_TIDE1,
					KEY_TIDE2,
					KEY_TIDE3,
					KEY_TIDE4,
					KEY_TIDEYEAR,
					KEY_TIDEMONTH,
					KEY_TIDEDAY
				},
				null,
				null,
				null,
				null,
				null);
		
		}
		
	
	//retrieve a particular beach
	public Cursor getBeach(String beach, int tideyear, int tidemonth, int tideday) throws SQLException {
		// The four values are bound as strings in the order year, month, day, beach to match the
		// placeholders. If no row matches, the cursor is empty and moveToFirst returns false, so
		// callers must check before reading.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[] {
				KEY_IDX,
				KEY_BEACH,
				KEY_TIDE1,
				KEY_TIDE2,
				KEY_TIDE3,
				KEY_TIDE4,
				KEY_TIDEYEAR,
				KEY_TIDEMONTH,
				KEY_TIDEDAY,
				KEY_HEIGHT1,
				KEY_HEIGHT2,
				KEY_HEIGHT3,
				KEY_HEIGHT4,
				KEY_SR,
				KEY_SS
			},
			KEY_TIDEYEAR + "=?" +  
			" and " + KEY_TIDEMONTH + "=?" +
			" and " + KEY_TIDEDAY + "=?" + 
			" and " + KEY_BEACH + "=?",
			new String[] { String.valueOf(tideyear), String.valueOf(tidemonth), String.valueOf(tideday), beach },
			null,
			null,
			null,
			null);
		 
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		}
	
	public Cursor getOffset(String location) throws SQLException {
		// Reopens the handle and leaves it open, since the returned cursor reads through it.
		openDataBase(); 
		Cursor mCursor = db.query(DATABASE_TABLE2, new String[] {
				KEY_BEACH,
				DBAdapter.KEY_OFFSET1,
				KEY_OFFSET2,
				KEY_HEIGHTOFFSET1,
				KEY_HEIGHTOFFSET2,
				KEY_HEIGHTOFFSETTYPE
			},
			KEY_BEACH + "=?",
			new String[] { location },
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		}
	
	/**
	 * Does not call openDataBase, so it relies on db still being open from open() or a cursor
	 * query. A settings call in between would have closed it.
	 */
	public Cursor getOffsetFrom(String location) throws SQLException {
    
		Cursor mCursor = db.query(DATABASE_TABLE2, new String[] {
				KEY_BEACH,
				DBAdapter.KEY_OFFSETFROM
				
			},
			KEY_BEACH + "=?",
			new String[] { location },
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		}
	
	//Update beach in the database
	public boolean updateBeach(long beachid, String beach, int tideyear, int tidemonth, int tideday, String tide1, String tide2, String tide3, String tide4, String whereclause ) {
		//Values is the equivalent to hash map
		ContentValues args = new ContentValues();
		
		// The rows changed are chosen only by whereclause, which is passed with no bound
		// arguments; a null clause updates every row of tides.
		args.put(KEY_BEACH, beach);
		args.put(KEY_TIDEYEAR, tideyear);
		args.put(KEY_TIDEMONTH, tidemonth);
		args.put(KEY_TIDEDAY, tideday);
		args.put(KEY_TIDE1, tide1);
		args.put(KEY_TIDE2, tide2);
		args.put(KEY_TIDE3, tide3);
		args.put(KEY_TIDE4, tide4);
		
		db.update(DATABASE_TABLE,
			args,
			whereclause, 
			null);
		// Closes db after the write, so a later getBeach or getOffsetFrom needs open() or
		// openDataBase() first. It returns true whatever the update count.
		db.close();
		return true;
	}
	

	public boolean updateCurrent(String beach) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		// update only changes an existing row. If lastused has no 'lastlocation' row, nothing is
		// written and true is still returned; the other settings updates behave the same.
		String whereclause = KEY_IDX + "='lastlocation'";
		// Rewrites id with the same key, so the row stays matchable by later lookups.
		args.put(KEY_IDX, "lastlocation");
		 
		args.put(KEY_LOCATIONX, beach);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	/**
	 * Reads the 'lastlocation' value from column 1; if that row is absent, the cursor is empty and
	 * getString throws.
	 */
	public String lookuplocation() {
		
		openDataBase();
		
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='lastlocation'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		String locationfound = mCursor.getString(1);
		mCursor.close();
		db.close();
		return locationfound;
	}
	
	public Cursor getGPS(String state) throws SQLException {
	    
	
		openDataBase();
		// Filters by state and drops rows whose lat holds the literal text 'XX'; columns come back
		// as lat, lng, beach in that order.
		Cursor mCursor = db.query(DATABASE_TABLE2, new String[] {
				KEY_LAT,
				KEY_LNG,
				KEY_BEACH
				
			},
			KEY_STATE + "=? AND " + KEY_LAT + " !='XX'",
			new String[] { state },
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		}
	
	/**
	 * Matches one location by beach, the same key getOffset uses, and returns its lat, lng and
	 * beach.
	 */
	public Cursor getGPSLastUsed(String location) throws SQLException {
	    
		openDataBase();
		Cursor mCursor = db.query(DATABASE_TABLE2, new String[] {
				KEY_LAT,
				KEY_LNG,
				KEY_BEACH
				
			},
			KEY_BEACH + "=?",
			new String[] { location },
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		}
	
	
	
	
	public Cursor getLocationList(String state) throws SQLException {
	    
		openDataBase();
		// Returns only the beach column for one state, sorted ascending by beach, with db left
		// open for the cursor.
		Cursor mCursor = db.query(DATABASE_TABLE2, new String[] {
				
				KEY_BEACH
				
			},
			KEY_STATE + "=?",
			new String[] { state },
			null,
			null,
			 " beach ASC",
			null);
		
		
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		return mCursor;
		}
	/**
	 * Follows the lookuplocation pattern for the 'showlocation' key. The daylight, timeformat,
	 * mapview, paid, usagecount, collectdata and lastdate pairs below also share this shape and
	 * its need for an existing row.
	 */
	public String lookupGPSSetting() {
		
		openDataBase();
		 
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='showlocation'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		String locationfound = mCursor.getString(1);
		mCursor.close();
		db.close();
		return locationfound;
	}

	public boolean updateGPSSetting(String gpssetting) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='showlocation'";
		args.put(KEY_IDX, "showlocation");
		 
		args.put(KEY_LOCATIONX, gpssetting);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	
	
	public String lookupDLSetting() {
		
		openDataBase();
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='daylight'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		String locationfound = mCursor.getString(1);
		mCursor.close();
		db.close();
		return locationfound;
	}

	public boolean updateDLSetting(String dlsetting) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='daylight'";
		args.put(KEY_IDX, "daylight");
		 
		args.put(KEY_LOCATIONX, dlsetting);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	
	public String lookup24Setting() {
		
		openDataBase();
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='timeformat'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		String timeformat = mCursor.getString(1);
		mCursor.close();
		db.close();
		return timeformat;
	}

	public boolean update24Setting(String timeformat) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='timeformat'";
		args.put(KEY_IDX, "timeformat");
		 
		args.put(KEY_LOCATIONX, timeformat);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	
	//mapview
	public String lookupSatSetting() {
		
		openDataBase();
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='mapview'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		String mapview = mCursor.getString(1);
		mCursor.close();
		db.close();
		return mapview;
	}

	public boolean updateSatSetting(String mapview) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='mapview'";
		args.put(KEY_IDX, "mapview");
		 
		args.put(KEY_LOCATIONX, mapview);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	
	public String lookupPaidStatus() {
		
		openDataBase();
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='paid'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		String paidstatus = mCursor.getString(1);
		db.close();
		return paidstatus;
	}

	public boolean updatePaidStatus(String paidstatus) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='paid'";
		args.put(KEY_IDX, "paid");
		 
		args.put(KEY_LOCATIONX, paidstatus);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	public Integer lookupUsageCount() {
		
		openDataBase();
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='usagecount'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		
		String strUsageCount = mCursor.getString(1);
		db.close();
		// The stored text must parse as a decimal int, or parseInt throws NumberFormatException;
		// the result is boxed to Integer on return.
		int usagecount = Integer.parseInt(strUsageCount);
		return usagecount;
	}

	public boolean updateUsageCount(int usagecount) {
		 
		String strUsageCount = String.valueOf(usagecount);
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='usagecount'";
		args.put(KEY_IDX, "usagecount");
		 
		// The int is stored directly, and lookupUsageCount reads it back with getString, so 20
		// comes back as "20" before parsing.
		args.put(KEY_LOCATIONX, usagecount);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	public String lookupCollectData() {
		
		openDataBase();
		
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='collectdata'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		
		String collectdata = mCursor.getString(1);
		mCursor.close();
		db.close();
		
		return collectdata;
	}

	public boolean updateCollectData(String collectData) {
		 
		openDataBase();
		ContentValues args = new ContentValues();
		String whereclause = KEY_IDX + "='collectdata'";
		args.put(KEY_IDX, "collectdata");
		 
		args.put(KEY_LOCATIONX, collectData);
		

		db.update(DATABASE_TABLE3,
		args,
		whereclause, 
		null);
		db.close();
		return true;
	}
	
	
	/**
	 * Stores the date as year-month-day text with month and day padded to two digits. For example,
	 * (2020, 3, 7) gives "2020-03-07" and (2020, 11, 25) gives "2020-11-25"; the year is written
	 * unpadded.
	 */
	public boolean updateDate(int yr, int month, int day) {
	 
	openDataBase();
	String strDay;
	String strMonth;
	String strYear;
	if (day < 10){
			strDay = "0" + String.valueOf(day);
	}else
	{
		strDay = String.valueOf(day);
	}
	
	if (month < 10){
		strMonth = "0" + String.valueOf(month);
	}else
	{
		strMonth = String.valueOf(month);
	}
	
	
	strYear = String.valueOf(yr);
	
	ContentValues args = new ContentValues();
	String whereclause = KEY_IDX + "='lastdate'";
	args.put(KEY_IDX, "lastdate");
	String daterecord = strYear + "-" + strMonth + "-" + strDay;
	
	args.put(KEY_LOCATIONX, daterecord);
	

	db.update(DATABASE_TABLE3,
	args,
	whereclause, 
	null);
	db.close();
	return true;
}
	
	/**
	 * Returns the stored text unchanged, in the form updateDate wrote.
	 */
	public String lookupDate() {
		
		openDataBase();
		
		Cursor mCursor = db.query(DATABASE_TABLE3, new String[] {
				KEY_IDX,
				KEY_LOCATIONX
				

			},
			KEY_IDX + "='lastdate'",
			null,
			null,
			null,
			null,
			null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
		}
		
		String datefound = mCursor.getString(1);
		mCursor.close();
		db.close();
		
		
		return datefound;
	}
	
	/**
	 * Opens the database by full path, so it uses the file createDataBase built. Its empty
	 * callbacks mean it never changes the schema.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
	
	DatabaseHelper(Context context)
    {
    	super(context, DB_DIR + DB_NAME, null, DATABASE_VERSION);
    	
    }
	
	@Override
		public void onCreate(SQLiteDatabase db) {
		}
	
	@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
		int newVersion) {
		}
	}
	
}
