/*
 * Checks the Helpers utilities under Robolectric, so Android classes such as SharedPreferences,
 * ConnectivityManager and BitmapFactory work on the JVM. The areas covered are date arithmetic and
 * formatting, name cleanup, phone splitting, the network check, bitmap downsampling and server
 * selection from settings.
 */
package zenviro.app.gnet.zenviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * The Robolectric application, used for its system services, resources and default
	 * preferences.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dates() {
		// Dates are day/month/year, so the two strings are two days apart and the difference in
		// hours is 2 × 24 = 48.
		assertEquals(48, Helpers.subtractDatesHRS("03/01/2020", "01/01/2020"));
		// The old Date constructor takes the year minus 1900 and a zero-based month; the expected
		// text is zero-padded day/month/year.
		assertEquals("05/03/2021", Helpers.getDateFormatted(new Date(121, 2, 5)));
		// A day and month of one digit are padded to two digits.
		assertEquals("01/02/2020", Helpers.getDateFormatted("1/2/2020"));
		// Text that cannot be parsed gives an empty string, not an exception.
		assertEquals("", Helpers.getDateFormatted("soon"));
		// The first field is the day and the second the month, which matches the zero-based month
		// 1 in the expected Date.
		assertEquals(new Date(120, 1, 1), Helpers.parseDateFromString("01/02/2020"));
		// Text that cannot be parsed falls back to about the current time, and one minute of slack
		// is allowed.
		assertTrue(Math.abs(Helpers.parseDateFromString("soon").getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void cleanName() {
		// The expectation is that each word is capitalised, the lower-case word van is dropped and
		// the bracketed part is removed.
		assertEquals("John Paul Dyke", Helpers.cleanName("john paul van dyke (clinic)"));
		// Text after " - " is dropped, and upper-case words come back capitalised.
		assertEquals("Omar Saleh", Helpers.cleanName("OMAR SALEH - Pediatrics"));
		// A single word, and a name that is only a bracketed part, both come back unchanged.
		assertEquals("clinic", Helpers.cleanName("clinic"));
		assertEquals("(clinic)", Helpers.cleanName("(clinic)"));
		// capFirst on a one-letter string must not fail on the empty rest of the string.
		assertEquals("a", Helpers.capFirst("a"));
	}

	@Test
	public void parsePhoneNumbers() {
		// The string is split on commas, and spaces around each part, including a trailing one,
		// are trimmed.
		assertArrayEquals(new String[] {"06", "5000000", "079"}, Helpers.parsePhoneNumbers("06,5000000, 079 "));
		// Input without a comma gives an array with one element.
		assertArrayEquals(new String[] {"079"}, Helpers.parsePhoneNumbers("079"));
	}

	@Test
	public void networkAvailable() {
		// Robolectric starts with an active network, so the check passes.
		assertTrue(Helpers.networkAvailable(context));
		// Clearing the shadow's active network info makes the helper report that no network is
		// available.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Helpers.networkAvailable(context));
	}

	@Test
	public void decodeSampledBitmapFromResource() {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Decodes only the bounds, to learn the drawable's size without allocating pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_dialog_alert, bounds);
		int width = bounds.outWidth;
		// At least 16 px wide, so that a quarter is still at least 4 px.
		assertTrue(width >= 16);

		Bitmap bitmap = Helpers.decodeSampledBitmapFromResource(context.getResources(), android.R.drawable.ic_dialog_alert, width / 4, bounds.outHeight / 4);

		// The returned width must equal the requested quarter width exactly.
		assertEquals(width / 4, bitmap.getWidth());
	}

	@Test
	public void serverSelection() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored settings, a built-in address is selected, no secondary server counts as
		// selected, and none are said to exist.
		assertEquals("sys.clinic-net.example", Helpers.getSelectedServerAddr(context));
		assertFalse(Helpers.secondaryServerSelected(context));
		assertFalse(Helpers.secondaryServersExist(context));

		// Storing default_branch_address makes it the selected server and counts as a secondary
		// selection; the exists flag is the string no here.
		prefs.edit().putString("default_branch_address", "127.0.0.1:8080").putString("secondary_servers_exist", "no").commit();
		assertEquals("127.0.0.1:8080", Helpers.getSelectedServerAddr(context));
		assertTrue(Helpers.secondaryServerSelected(context));
		assertFalse(Helpers.secondaryServersExist(context));

		// The value yes turns the exists flag on.
		prefs.edit().putString("secondary_servers_exist", "yes").commit();
		assertTrue(Helpers.secondaryServersExist(context));
	}
}
