/*
 * Checks the tide lists Tidetimeslibrary builds: a reference station's own tides, offset places
 * moved in time and height, daylight and 12-hour forms, a fallback station for unknown places, and
 * empty results. setUp stores daylight off and the 24-hour clock, so every test starts from plain
 * output.
 */
package com.calrolio.android.tidetimesuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TidetimeslibraryTest {

	private DBAdapter db;
	private Tidetimeslibrary lib;

	@Before
	public void setUp() {
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.close();
		db.updateDLSetting("NO");
		db.update24Setting("24");
		lib = new Tidetimeslibrary();
	}

	@Test
	public void referenceStationGivesItsOwnTidesAndCountsTheLookup() {
		int before = db.lookupUsageCount();
		List<String> list = lib.lookuptides("Dover", 2020, 1, 1, "");
		// A time ends in a space when the tide stays on the asked day; heights have two decimals
		// and "m".
		assertEquals(Arrays.asList("Low Tide: ", "00:03 ", "1.20m", "High Tide: ", "06:10 ", "6.10m",
				"Low Tide: ", "12:25 ", "1.00m", "High Tide: ", "18:40 ", "6.30m",
				"08:00 ", "16:02 ", AppConstants.appStandardTime), list);
		assertEquals(before + 1, (int) db.lookupUsageCount());
	}

	@Test
	public void offsetPlacesMoveTimesAndHeightsAcrossMidnight() {
		// Folkestone: low tides 5 minutes earlier, heights multiplied (M) by 1.1
		List<String> list = lib.lookuptides("Folkestone", 2020, 1, 1, "");
		// Dover's 00:03 low moves back 5 minutes to 23:58 of the day before and is marked *. Its
		// height, 1.20m times 1.1, gives 1.32m.
		assertEquals(Arrays.asList("Low Tide: ", "23:58*", "1.32m"), list.subList(0, 3));
		// Ramsgate: high tides 25 minutes later, 1.4 taken off (A); low tides 20 minutes later, 0.1 added
		list = lib.lookuptides("Ramsgate", 2020, 1, 2, "");
		// A 06:00 low of 1.20m comes from a station low of 05:40 and 1.10m.
		assertEquals(Arrays.asList("Low Tide: ", "06:00 ", "1.20m"), list.subList(0, 3));
		// A station high of 23:50 and 6.20m is pushed past midnight to 00:15, marked #, and its
		// height drops to 4.80m.
		assertEquals(Arrays.asList("High Tide: ", "00:15#", "4.80m"), list.subList(9, 12));
	}

	@Test
	public void daylightAddsAnHourAndTwelveHourClockShowsAmPm() {
		db.updateDLSetting("YES");
		db.update24Setting("12");
		List<String> list = lib.lookuptides("Dover", 2020, 1, 1, "");
		// Daylight adds an hour to tides: 00:03 becomes 01:03 am, and 18:40 becomes 07:40 pm.
		assertEquals("01:03  am", list.get(1));
		assertEquals("07:40  pm", list.get(10));
		// Sunrise and sunset get no extra hour, only the 12-hour form: 16:02 shows as 04:02 pm.
		assertEquals("08:00  am", list.get(12));
		assertEquals("04:02  pm", list.get(13));
		assertEquals(AppConstants.appDaylightTime, list.get(14));
		// a place with no offset row takes the default station's tides, an hour on as well
		db.openDataBase();
		// Row 3 is renamed GCS so the unknown place falls back to it; its 06:20 high shows as
		// 07:20 am.
		db.updateBeach(3, "GCS", 2020, 1, 3, "06:20H", "12:35L", "18:45H", "XX", "id=3");
		try {
			assertEquals("07:20  am", lib.lookuptides("Nowhere", 2020, 1, 3, "").get(1));
		} finally {
			// Restoring the row in finally keeps the Dover data for 2020-01-03 in place for other
			// tests, even when the assertion fails.
			db.openDataBase();
			db.updateBeach(3, "Dover", 2020, 1, 3, "06:20H", "12:35L", "18:45H", "XX", "id=3");
		}
	}

	@Test
	public void missingTidesComeOutEmptyAndADayWithoutDataGivesNothing() {
		List<String> list = lib.lookuptides("Dover", 2020, 1, 3, "");
		// The fourth tide on this day is XX, so its triple is three empty strings.
		assertEquals(Arrays.asList("", "", ""), list.subList(9, 12));
		// No row for 2020-02-01 gives an empty list, not 15 empty entries.
		assertTrue(lib.lookuptides("Dover", 2020, 2, 1, "").isEmpty());
	}
}
