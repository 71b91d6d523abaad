/*
 * Builds the one tide screen on launch. It creates the database if needed, lets billing record a
 * store purchase, then reads the stored place and date. It asks the tide library for that day, or
 * for the no-data lines once the free limit is used up, and shows the text in a single TextView.
 * The menu's Purchase item starts the buying flow.
 */
package com.calrolio.android.tidetimesuk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

public class Tidetimesuk extends FragmentActivity {
	
	public static final int MENU_PURCHASE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create the database on first start
		DBAdapter db = new DBAdapter(this);
		db.open();
		db.close();
		
		// Has the database been bought already?
		Txtvaultbilling.setupIAB2(this, "");
		
		String location = db.lookuplocation();
		String lastdate = db.lookupDate();
		// lookupDate gives yyyy-mm-dd text, so "2020-01-03" splits into year 2020, month 1 (from
		// "01") and day 3.
		int tideyear = Integer.parseInt(lastdate.substring(0, 4));
		int tidemonth = Integer.parseInt(lastdate.substring(5, 7));
		int tideday = Integer.parseInt(lastdate.substring(8, 10));
		Log.i("debugger", "Start: " + location + " " + lastdate);
		
		Tidetimeslibrary tides = new Tidetimeslibrary();
		List<String> list;
		// Each lookuptides call adds one to the usage count. With the count at appLimit-1 this
		// start still shows tides, and the next one gets the no-data lines.
		if (db.lookupPaidStatus().equals("YES") || AppConstants.paidApp.equals("YES") || db.lookupUsageCount() < AppConstants.appLimit) {
			list = tides.lookuptides(location, tideyear, tidemonth, tideday, "");
		} else {
			list = tides.lookuptidesnodata(location, tideyear, tidemonth, tideday);
		}
		
		String screen = location + "\n" + tides.getDayFromDate(tideyear, tidemonth, tideday) + " " + lastdate + "\n";
		// A 15-entry list holds four label/time/height triples at 0 to 11, then sunrise at 12,
		// sunset at 13 and the time-zone label at 14. An empty list, for a day with no data,
		// leaves only the place and date lines.
		if (list.size() == 15) {
			for (int i = 0; i < 12; i = i + 3) {
				// A missing tide comes back as three empty strings and gets no line.
				if (!list.get(i).equals("")) {
					screen = screen + list.get(i) + " " + list.get(i + 1) + " " + list.get(i + 2) + "\n";
				}
			}
			screen = screen + "Sunrise: " + list.get(12) + "\nSunset: " + list.get(13) + "\n" + list.get(14);
		}
		
		TextView view = new TextView(this);
		view.setText(screen);
		setContentView(view);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_PURCHASE, Menu.NONE, "Purchase");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_PURCHASE) {
			// Paid status turns YES when the store reports the purchase done or the item already
			// owned; a cancelled flow leaves it unchanged.
			Txtvaultbilling.buyDB(this, "");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
