package com.calrolio.android.tidetimesuk;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app with Robolectric as its host and prints the screen:
// mvn -q test -Dtest=Start [-Dlocation=NAME] [-Ddate=yyyy-mm-dd] [-Dmenu=Purchase]
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Opened and closed once so the database exists before the place and date are written.
		db.close();
		// as the app's place and date screens would store them
		String location = System.getProperty("location");
		if (location != null) {
			db.updateCurrent(location);
		}
		String lastdate = System.getProperty("date");
		if (lastdate != null) {
			// Parts need no padding: 2020-1-3 is stored as 2020-01-03, the form the activity
			// parses; a date without three parts throws.
			String[] parts = lastdate.split("-");
			db.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		}
		Tidetimesuk activity = Robolectric.buildActivity(Tidetimesuk.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println(((TextView) content.getChildAt(0)).getText());
		if ("Purchase".equals(System.getProperty("menu"))) {
			shadowOf(activity).clickMenuItem(Tidetimesuk.MENU_PURCHASE);
			System.out.println("Paid: " + db.lookupPaidStatus());
		}
	}
}
