/*
 * Checks DBAdapter under Robolectric against the bundled data. Settings must round-trip through
 * the update and lookup methods, a region's places must come back sorted, and a tide row must read
 * back after being rewritten.
 */
package com.calrolio.android.tidetimesuk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private Context context;
	private DBAdapter db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		db = new DBAdapter(context).open();
	}

	@Test
	public void settingsComeBackAsStoredAndOutliveAReopen() {
		db.updateGPSSetting("YES");
		db.updateSatSetting("YES");
		db.updateCollectData("YES");
		db.updatePaidStatus("YES");
		db.updateCurrent("Folkestone");
		db.updateDate(2020, 1, 3);
		// A second adapter opened and closed over the same database must not reset the stored
		// settings.
		new DBAdapter(context).open().close();
		assertEquals("YES", db.lookupGPSSetting());
		assertEquals("YES", db.lookupSatSetting());
		assertEquals("YES", db.lookupCollectData());
		assertEquals("YES", db.lookupPaidStatus());
		assertEquals("Folkestone", db.lookuplocation());
		// Month and day are padded to two digits, giving the yyyy-mm-dd text the activity slices.
		assertEquals("2020-01-03", db.lookupDate());
		db.updatePaidStatus("NO");
		db.updateCurrent("Dover");
	}

	@Test
	public void placesAreListedSortedAndMapPointsLeaveOutXX() {
		// No move is made before reading, so the cursor already sits on the first row.
		Cursor c = db.getLocationList("Kent");
		assertEquals("Dover", c.getString(0));
		c.moveToNext();
		assertEquals("Folkestone", c.getString(0));
		c.moveToNext();
		assertEquals("Ramsgate", c.getString(0));
		assertEquals(3, c.getCount());
		c = db.getGPS("Kent");
		// Kent has three places but only two map points: one place is left out by getGPS.
		assertEquals(2, c.getCount());
		assertEquals("51.1167", c.getString(0));
		assertEquals("50.8500", db.getGPSLastUsed("Hastings").getString(0));
		db.close();
	}

	@Test
	public void updateBeachChangesTheTideRow() {
		assertEquals(3, db.getAllBeaches().getCount());
		// A tide slot holds a time plus H or L, and XX fills a slot with no tide. The library
		// turns an XX slot into an empty triple.
		db.updateBeach(3, "Dover", 2020, 1, 3, "06:30H", "12:45L", "18:55H", "XX", "id=3");
		// The database is reopened before the row is read back, as after each updateBeach in
		// TidetimeslibraryTest.
		db.openDataBase();
		Cursor c = db.getBeach("Dover", 2020, 1, 3);
		assertEquals("06:30H", c.getString(2));
		assertEquals("12:45L", c.getString(3));
		// Writes back Dover's usual 2020-01-03 times, the same values TidetimeslibraryTest
		// restores.
		db.updateBeach(3, "Dover", 2020, 1, 3, "06:20H", "12:35L", "18:45H", "XX", "id=3");
	}
}
