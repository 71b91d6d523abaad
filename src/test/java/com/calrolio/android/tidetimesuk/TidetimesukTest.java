/*
 * Runs the Tidetimesuk activity under Robolectric and checks the text it shows and the paid status
 * its billing calls record. setUp clears what the billing helper reports as owned. It also stores
 * an unpaid database, a zero usage count, daylight off and the 24-hour clock. start builds a fresh
 * activity each time, and screen reads back its one TextView.
 */
package com.calrolio.android.tidetimesuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolio.android.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class TidetimesukTest {

	/**
	 * Product id the billing code asks the store about; owning it is what marks the database paid.
	 */
	private static final String SKU = "tide_database_2014";

	private DBAdapter db;

	@Before
	public void setUp() {
		IabHelper.testReset();
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.close();
		db.updatePaidStatus("NO");
		db.updateUsageCount(0);
		db.updateDLSetting("NO");
		db.update24Setting("24");
	}

	/**
	 * setContentView places the TextView as the first child of android.R.id.content.
	 */
	private String screen(Tidetimesuk activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	private Tidetimesuk start() {
		return Robolectric.buildActivity(Tidetimesuk.class).setup().get();
	}

	@Test
	public void screenShowsTheStoredPlaceForTheStoredDay() {
		db.updateCurrent("Folkestone");
		db.updateDate(2020, 1, 2);
		String screen = screen(start());
		// A tide line is label, space, time, space, height. Both label and time end in a space,
		// which gives the double spaces.
		assertTrue(screen, screen.startsWith("Folkestone\nThursday 2020-01-02\nLow Tide:  05:35  1.21m\n"));
		assertTrue(screen, screen.contains("Sunrise: 08:00 \nSunset: 16:03 \n" + AppConstants.appStandardTime));
	}

	@Test
	public void freeLimitStopsTheTidesUntilTheDatabaseIsOwned() {
		db.updateCurrent("Dover");
		db.updateDate(2020, 1, 1);
		// One below the limit lets this start through, and its lookup raises the count to
		// appLimit. The next start then gets the limit text.
		db.updateUsageCount(AppConstants.appLimit - 1);
		assertTrue(screen(start()).contains("High Tide:  06:10  6.10m"));
		String screen = screen(start());
		assertTrue(screen, screen.contains("---- Free ----\n---- Ver ----\n---- Limit ----\n---- Reached ----"));
		assertTrue(screen, screen.contains("Please visit the Purchase option in the Menu."));
		// With the item owned, the billing setup in onCreate records YES before the paid check, so
		// the tides come back.
		IabHelper.testOwn(SKU);
		screen = screen(start());
		assertEquals("YES", db.lookupPaidStatus());
		assertTrue(screen, screen.contains("High Tide:  06:10  6.10m"));
	}

	@Test
	public void purchaseRecordsPaidOnlyWhenTheStoreSaysSo() {
		Tidetimesuk activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Purchase", menu.getItem(0).getTitle().toString());
		// Nothing is owned and no purchase is let through, so the store answers user cancelled and
		// the status stays NO.
		shadowOf(activity).clickMenuItem(menu.getItem(0).getItemId());
		assertEquals("NO", db.lookupPaidStatus());
		IabHelper.testLetNextPurchaseThrough();
		shadowOf(activity).clickMenuItem(Tidetimesuk.MENU_PURCHASE);
		assertEquals("YES", db.lookupPaidStatus());
		// bought before: the store answers 7, already owned
		db.updatePaidStatus("NO");
		// The item is owned now, so the store answers 7 (already owned), and that still records
		// YES.
		shadowOf(activity).clickMenuItem(Tidetimesuk.MENU_PURCHASE);
		assertEquals("YES", db.lookupPaidStatus());
	}

	@Test
	public void consumingAnOwnedPurchaseRecordsPaidAndNothingOwnedChangesNothing() {
		IabHelper.testOwn(SKU);
		// Setup alone records nothing, even with the item owned; only consumeItem sets YES.
		Txtvaultbilling.setupIAB(RuntimeEnvironment.getApplication(), "");
		assertEquals("NO", db.lookupPaidStatus());
		Txtvaultbilling billing = new Txtvaultbilling();
		billing.consumeItem();
		assertEquals("YES", db.lookupPaidStatus());
		db.updatePaidStatus("NO");
		// The first consume took the item out of the owned set, so this one gets not-owned and the
		// status stays NO.
		billing.consumeItem();
		assertEquals("NO", db.lookupPaidStatus());
	}
}
