/*
 * Turns stored tide rows into display values for one location and date. lookuptides reads usage
 * and offset settings through DBAdapter, fetches the day's row for the reference location, shifts
 * each time with calcoffset2, scales or shifts each height with calcoffsetheight and formats times
 * with convert1224. Times pass between these methods as short strings whose fixed character
 * positions hold hour, minute, day-shift marker and high/low type, so each method depends on the
 * exact layout the previous one produced. lookuptides and lookuptidesnodata return the same
 * fifteen-slot list, so the caller can render either one the same way.
 */
package com.calrolio.android.tidetimesuk;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Tidetimeslibrary extends FragmentActivity {
	
	public static final String KEY_IDX = "id";
	public static final String KEY_LOCATIONX = "location";
	public static final String appVer = "6.2";	
	/**
	 * Only the value "YES" lets lookuptides ask the database for the daylight-time setting; any
	 * other value keeps all times at their stored offsets.
	 */
	public static final String appDLrequired = "YES";	
	/**
	 * Returned in slot 14 of lookuptides' list when no daylight adjustment applies;
	 * appDaylightTime is used when 60 minutes are added.
	 */
	public static final String appStandardTime = "All Tide Times are shown in GMT.\n";	
	public static final String appDaylightTime = "All Tide Times are shown in BST.\n";	
	/**
	 * Appended to every formatted height that lookuptides returns, e.g. 4.95 becomes "4.95m".
	 */
	public static final String measure = "m";	
	public static final String appArea = "UK";	
	
	public String testmethod() {
		return "XYZ";
	}

	/**
	 * Builds the fifteen display strings for location2 on the given date, or returns an empty list
	 * when the reference location has no row for that date. Each call first increments the stored
	 * usage count, before any tide lookup happens.
	 */
	public List<String> lookuptides(String location2, int tideyear, int tidemonth, int tideday, String lookuptype) {
		// Attempt to Retrieve Data for Specified Location
		
		
    	List<String> list = new ArrayList<String>(); 
    	
    	// These are the values to be returned
    	String tide1title = "----";
		String tidevalue1 = "----";
		String tideheight1 = "----";
		String tide2title = "----";
		String tidevalue2 = "----";
		String tideheight2 = "----";
		String tide3title = "----";
		String tidevalue3 = "----";
		String tideheight3 = "----"; 
		String tide4title = "----";
		String tidevalue4 = "----";
		String tideheight4 = "----";
		String sunrise = "----";
		String sunset = "----";
	
		String tidetype = "";
		String tidevaluefull = "";
		
		// getBeach is queried with this value, so a location with no offset-from row reads this
		// station's tide data.
		String location = "GCS";
		
		// First collect data consistent with building this so we can track its usage
		
		DBAdapter db9 = new DBAdapter();
		db9.lookupCollectData();
		db9.lookupPaidStatus();
		// Read, increment and write back the usage count; the new value is then read again after
		// the update.
		Integer usagecount = db9.lookupUsageCount();
		usagecount++;
		db9.updateUsageCount(usagecount);
		String usageused = String.valueOf(db9.lookupUsageCount());
		
		
		// Define the Selected Location
		DBAdapter db = new DBAdapter();
				
		db.openDataBase();
		
		// Column 1 of the first row names the station whose tide table location2 is derived from.
		Cursor cOffsetFrom = db.getOffsetFrom(location2);
		
		if (cOffsetFrom.moveToFirst()) {
			
			// Set the Location to Offset From
			location = cOffsetFrom.getString(1);
			Log.i("debugger", "Offset From: " + location);
		} else {
			// The location stays at the default GCS
			Log.i("debugger", "No Offset Found");
		}
		cOffsetFrom.close();
		
		// Process the Request
		Cursor c = db.getBeach(location,tideyear,tidemonth,tideday);
		// Only the first matching row is used; with no row the list stays empty and the caller
		// gets zero entries.
		if (c.moveToFirst()) // if there is at least one record then we just take the first
		{
			Log.i("debugger", "Retrieved Location for: " + location2);
			
			// Double Check if the DL offset is required
			String workoutdl = "NO"; // There is no DL Time
			if (Tidetimeslibrary.appDLrequired.equals("YES"))
			{
				workoutdl = db.lookupDLSetting(); // Check if we need to work out DL = YES
			}
			
			// Apply daylight time offset if switch set to YES
			int localoffset;
			String timeallowance;
			// 60 minutes are later added to both the high and low offsets, so a stored 12:00 high
			// tide with a +15 offset shows as 13:15.
			if (workoutdl.equals("YES")) {
				localoffset = 60;
				timeallowance = appDaylightTime;
			} else {
				localoffset = 0;
				timeallowance = appStandardTime;
			}
			Log.i("debugger", "DL Offset: " + localoffset);

	            
			// Retrieve data and set on screen
			
			tide1title = "High Tide: ";     
			// Columns 2-5 hold up to four tide times as "HH:MM" followed by an H or L type
			// character at index 5; columns 9-12 hold the matching heights and columns 13-14
			// sunrise and sunset.
			tidevalue1 = c.getString(2);
			tide2title = "High Tide: ";      
			tidevalue2 = c.getString(3);
			tide3title = "High Tide: ";              
			tidevalue3 = c.getString(4); 
			tide4title = "High Tide: ";
			tidevalue4 = c.getString(5);
			tideheight1 = c.getString(9);
			tideheight2 = c.getString(10);
			tideheight3 = c.getString(11); 
			tideheight4 = c.getString(12);
			sunrise = c.getString(13);
			sunset = c.getString(14);
	        
	        // Adjust height or time as required
	        int highoffset = 0, lowoffset = 0;
	        String heightoffsettype = "X";
	    	double heightoffset1 = 0.0, heightoffset2 = 0.0; 
	        // Without an offset row all offsets stay zero, and the type "X" makes calcoffsetheight
	        // return each height unchanged.
	        Cursor cOffset = db.getOffset(location2);
			if (cOffset.moveToFirst()) 
	        {
				highoffset = cOffset.getInt(1);
				lowoffset = cOffset.getInt(2);
				heightoffset1 = cOffset.getDouble(3);
	        	heightoffset2 = cOffset.getDouble(4);
	        	heightoffsettype = cOffset.getString(5);
	        	Log.i("debugger", "Height Offset Type: " + heightoffsettype);
	        }
			cOffset.close();
			// Daylight time is folded into the per-location minute offsets so calcoffset2 applies
			// both in a single Calendar addition.
			highoffset = highoffset + localoffset;
			lowoffset = lowoffset + localoffset;
			
	       db.close();
	       
			tidevaluefull = tidevalue1;
				tidevaluefull = calcoffset2(tidevaluefull,highoffset,lowoffset);
				// calcoffset2 returns seven characters, e.g. "05:30H" shifted by 80 minutes
				// becomes "06:50 H". The first six characters ("06:50 ", including the day marker)
				// go to convert1224, and index 6 is the H/L type.
				tidevalue1 = convert1224(tidevaluefull.substring(0,6));
				tidetype = tidevaluefull.substring(6, 7);
					
				// Height Adjustment for Tide 1
				tideheight1 = calcoffsetheight(tidevaluefull,tideheight1,heightoffset1,heightoffset2,heightoffsettype);
				tideheight1 = tideheight1 + Tidetimeslibrary.measure;
								
				// Titles start as high tide, so only an L type needs to change them.
				if (tidetype.equals("L")) { tide1title = "Low Tide: "; }
				
			// The value "XX" marks an unused tide slot; its three strings are blanked instead of
			// being parsed.
			if (tidevalue2.equals("XX"))
			{
				tidevalue2 = "";
				tide2title = "";
				tideheight2 = "";
			} else 
			{
				tidevaluefull = tidevalue2;
				tidevaluefull = calcoffset2(tidevaluefull,highoffset,lowoffset);
				tidevalue2 = convert1224(tidevaluefull.substring(0,6));
				tidetype = tidevaluefull.substring(6, 7);
				
				// Height Adjustment for Tide 2
				tideheight2 = calcoffsetheight(tidevaluefull, tideheight2,heightoffset1,heightoffset2,heightoffsettype);
				tideheight2 = tideheight2 + Tidetimeslibrary.measure;
								
				if (tidetype.equals("L")) { tide2title = "Low Tide: "; }
			}
			
			if (tidevalue3.equals("XX"))
			{
				tidevalue3 = "";
				tide3title = "";
				tideheight3 = "";
			} else 
			{
				tidevaluefull = tidevalue3;
				tidevaluefull = calcoffset2(tidevaluefull,highoffset,lowoffset);
				tidevalue3 = convert1224(tidevaluefull.substring(0,6));
				tidetype = tidevaluefull.substring(6, 7);
				
				// Height Adjustment for Tide 3
				tideheight3 = calcoffsetheight(tidevaluefull, tideheight3, heightoffset1,heightoffset2,heightoffsettype);				
				tideheight3 = tideheight3 + Tidetimeslibrary.measure;
				
				if (tidetype.equals("L")) { tide3title = "Low Tide: "; }
			}
			
			if (tidevalue4.equals("XX"))
			{
				tidevalue4 = "";
				tide4title = "";
				tideheight4 = "";
			} else 
			{
				tidevaluefull = tidevalue4;
				tidevaluefull = calcoffset2(tidevaluefull,highoffset,lowoffset);
				tidevalue4 = convert1224(tidevaluefull.substring(0,6));
				tidetype = tidevaluefull.substring(6, 7);
				
				// Height Adjustment for Tide 4
				tideheight4 = calcoffsetheight(tidevaluefull, tideheight4, heightoffset1,heightoffset2,heightoffsettype);
				tideheight4 = tideheight4 + Tidetimeslibrary.measure;
	
				if (tidetype.equals("L")) { tide4title = "Low Tide: "; }
			}
			
			// A space is appended so sunrise and sunset have the same six-character "HH:MM " shape
			// that convert1224 expects from tide times.
			sunrise = convert1224(sunrise + " ");
			sunset = convert1224(sunset + " ");
           	
			// Slot layout shared with lookuptidesnodata: slots 0-11 are title, time and height for
			// the four tides in order, 12-13 are sunrise and sunset, and 14 is the time-zone note.
			list.add(0, tide1title);
	   		list.add(1, tidevalue1);
	   		list.add(2, tideheight1);
	   		list.add(3, tide2title);
	   		list.add(4, tidevalue2);
	   		list.add(5, tideheight2);
	   		list.add(6, tide3title);
	   		list.add(7, tidevalue3);
	   		list.add(8, tideheight3);
	   		list.add(9, tide4title);
	   		list.add(10, tidevalue4);
	   		list.add(11, tideheight4);
	   		list.add(12, sunrise);
	   		list.add(13, sunset);
	   		list.add(14, timeallowance);
			
		} else
		{
			Log.i("debugger", "Cannot Retrieve Location for: " + location2);
		}
		c.close();
		
		db.close();
		
		return list;
	}
	
	/**
	 * Shifts an "HH:MMT" time, where T is H or L, by offset1 minutes for H and by offset2
	 * otherwise, then returns "HH:MM", a day marker and the type. A fixed date of 15 February 2012
	 * lets a roll across midnight show up as day 14 or 16: "23:30H" plus 60 gives 00:30 on the
	 * 16th, returned as "00:30#H".
	 */
	public String calcoffset2(String tidetime, int offset1, int offset2)
		{
			String strhour = tidetime.substring(0, 2);
			String strminute = tidetime.substring(3, 5);
			String tidetype = tidetime.substring(5, 6);
			
			int inthour = Integer.parseInt(strhour);
			int intminute = Integer.parseInt(strminute);
			
			int inthour2, intminute2;
			                         
			Calendar calendar = Calendar.getInstance(); // now      
			calendar.set(calendar.DAY_OF_MONTH, 15);
			calendar.set(calendar.MONTH, 02-1); // derived month    
			calendar.set(calendar.YEAR, 2012); // derived year    
			calendar.set(calendar.HOUR_OF_DAY, inthour); // derived hour 
			calendar.set(calendar.MINUTE, intminute); // derived minute 
			 
			if (tidetype.equals("H")) {
			calendar.add(Calendar.MINUTE,offset1);
			} else {
			calendar.add(Calendar.MINUTE,offset2);
			}
			           
			inthour2 = calendar.get(calendar.HOUR_OF_DAY); // hour after modification   
			intminute2 = calendar.get(calendar.MINUTE); // minute after modification 
			int intday2 = calendar.get(calendar.DAY_OF_MONTH); // day after modification
			
			// Zero-pad hour and minute to two digits so the returned string keeps fixed character
			// positions.
			if (inthour2 < 10) {  strhour = "0" + String.valueOf(inthour2); } else { strhour = String.valueOf(inthour2); };
			if (intminute2 < 10) {  strminute = "0" + String.valueOf(intminute2); } else { strminute = String.valueOf(intminute2); };
			
			// Mark a shift to the previous (*) or next (#) day
			if (intday2 == 14) {
				strminute = strminute + "*";
			}
			if (intday2 == 15) {
				strminute = strminute + " ";
			}
			if (intday2 == 16) {
				strminute = strminute + "#";
			}
			
			// With a marker present the result is seven characters, and the type moves from index
			// 5 to index 6, which is where lookuptides and calcoffsetheight read it.
			tidetime = strhour + ":" + strminute + tidetype;
			
			return tidetime;
		}
	
	/**
	 * Takes calcoffset2's output (type at index 6) and a height string. For type "M" it multiplies
	 * the height by heightoffset1 or heightoffset2, and for "A" it adds them, using offset1 for H
	 * tides and offset2 for L; any other type leaves the parsed height as it is. E.g. height
	 * "4.50", an L tide, type "M" and offset2 0.9 give "4.05".
	 */
	public String calcoffsetheight(String tidetime, String tideheight,double heightoffset1,double heightoffset2, String heightoffsettype)
	{
		double tideheight2;
		String tidetype = tidetime.substring(6, 7);
		
		Log.i("debugger","Tide: " + tidetime + " | Height: " + tideheight + " | Offset1: " + heightoffset1 + " | Offset2: " + heightoffset2 + " | Offsettype: " + heightoffsettype);
		
		tideheight2 = Double.parseDouble(tideheight);
		
		// Work out Tide by factor
		if (heightoffsettype.equals("M"))
		{
			if (tidetype.equals("H")) {
				tideheight2 = tideheight2 * heightoffset1;			
			} else {
				tideheight2 = tideheight2 * heightoffset2;				
			}
		}
		
		// Add on Additional value
		if (heightoffsettype.equals("A"))
		{
			if (tidetype.equals("H")) {
				tideheight2 = tideheight2 + heightoffset1;			
			} else {
				tideheight2 = tideheight2 + heightoffset2;				
			}
		}
		
		// Formatted with two decimals in the device's default locale.
		tideheight = String.format("%.2f", tideheight2);
		
		Log.i("debugger", "Tide: " + tidetime + " | New Height: " + tideheight2);
		
		return tideheight;
	}
	
	/**
	 * Returns the full weekday name in the default locale; tidemonth is 1-based and is converted
	 * to Calendar's 0-based month.
	 */
	public String getDayFromDate(int tideyear, int tidemonth, int tideday) {
    
        Calendar calendar = Calendar.getInstance(); // now      
        calendar.set(calendar.DAY_OF_MONTH, tideday);
        calendar.set(calendar.MONTH, tidemonth-1); // derived month    
        calendar.set(calendar.YEAR, tideyear); // derived year  
        
        String dayofweek = calendar.getDisplayName(calendar.DAY_OF_WEEK,calendar.LONG,Locale.getDefault());
        
        return dayofweek;
	}
	
	/**
	 * Expects six characters, "HH:MM" plus a marker. In 12-hour mode the hour is rewritten and "
	 * am" or " pm" is added after the marker, e.g. "13:45 " becomes "01:45  pm" and "00:10#"
	 * becomes "12:10# am". Any setting other than "12" returns the input unchanged.
	 */
	public String convert1224(String tidevalue) {
		
		String basetime1 = tidevalue.substring(0, 2);
		String endtime = tidevalue.substring(3, 6);
		String basetime2 = "";
		String basetime3 = "";
		String resulttime = "";

		 // Adjust for 12/24 hr clock,
		DBAdapter db9 = new DBAdapter();
		String showtime = db9.lookup24Setting();
		
		if (showtime.equals("12"))
		{
			int val1 = Integer.parseInt(basetime1);
			if (val1 > 12)
			{
				val1  = val1 - 12;
				basetime2 = addleading0(val1);
				basetime3 = " pm";
			} else {
				basetime2 = addleading0(val1);
				basetime3 = " am";
			}
			
			// Noon keeps the hour 12 but must switch to pm, because the first branch marked it am.
			if (val1 == 12)
			{
				basetime2 = addleading0(val1);
				basetime3 = " pm";
			}
			if (val1 == 0)
			{
				basetime2 = addleading0(12);
			}
			resulttime = basetime2 + ":" + endtime + basetime3;
		} else
			{
				resulttime = tidevalue;
			} 
			
		return resulttime;
		 
	}
	
	/**
	 * Pads 0-9 to two digits, e.g. 7 becomes "07".
	 */
	public String addleading0(int val)
	{
		String basetime = "";

		if (val < 10) {  basetime = "0" + String.valueOf(val); } else { basetime = String.valueOf(val); };
		
		return (basetime);
	}
	
	/**
	 * Fills the same fifteen slots as lookuptides with fixed words and puts a message in slot 14,
	 * without reading the database.
	 */
	public List<String> lookuptidesnodata(String location2, int tideyear, int tidemonth, int tideday) 
	{
		List<String> list = new ArrayList<String>(); 
		// free version limit reached - display the purchase message
		String tide1title = "----";
		String tidevalue1 = "Free";
		String tideheight1 = "----";
		String tide2title = "----";
		String tidevalue2 = "Ver";
		String tideheight2 = "----";
		String tide3title = "----";
		String tidevalue3 = "Limit";
		String tideheight3 = "----"; 
		String tide4title = "----";
		String tidevalue4 = "Reached";
		String tideheight4 = "----";
		String sunrise = "----";
		String sunset = "----";
		String tz = "Maximum limit reached for free version.\nPlease visit the Purchase option in the Menu.";
	   	
		list.add(0, tide1title);
   		list.add(1, tidevalue1);
   		list.add(2, tideheight1);
   		list.add(3, tide2title);
   		list.add(4, tidevalue2);
   		list.add(5, tideheight2);
   		list.add(6, tide3title);
   		list.add(7, tidevalue3);
   		list.add(8, tideheight3);
   		list.add(9, tide4title);
   		list.add(10, tidevalue4);
   		list.add(11, tideheight4);
   		list.add(12, sunrise);
   		list.add(13, sunset);
   		list.add(14, tz);
		
		return(list);
	}
		
	/**
	 * Both methods only write a log line.
	 */
	protected void onProgressUpdate(Integer... progress) {

        Log.i("debugger","Progress Update");

    }

    protected void onPostExecute(Long result) {

        Log.i("debugger","Post Execute");
    }
}
