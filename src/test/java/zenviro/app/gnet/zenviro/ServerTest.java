/*
 * Runs each server command end to end. A python3 script starts once on a free local port, each
 * test stores lang and that address as the default branch, and get builds a fresh DataAccess, so
 * the settings are read anew. Tests cover login, GPS submission, provider search, the form,
 * dependent pick lists, company info, an unserved command, an unreachable server and the launcher
 * activity.
 */
package zenviro.app.gnet.zenviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every server job through new DataAccess(context).getData, against stubs/clinic_server.py. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	static Process server;
	static String address;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 lets the OS choose a free port, which is read and released for the script
		// to use.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// inheritIO sends the script's output to the test console.
		server = new ProcessBuilder("python3", "stubs/clinic_server.py", String.valueOf(port)).inheritIO().start();
		address = "127.0.0.1:" + port;
		// Polls every 100 ms until a connection succeeds and rethrows the last error after 101
		// failures, a little over ten seconds.
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (i > 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		// Stops the script once all tests in the class have run.
		server.destroy();
	}

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void settings() {
		// lang comes from the lang system property, defaulting to 0, so the suite can run in
		// either language.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("lang", System.getProperty("lang", "0")).putString("default_branch_address", address).commit();
	}

	Object get(String service, String params) {
		// The service name is passed as both the service and the method argument.
		return new DataAccess(context).getData(service, params, service);
	}

	@Test
	public void login() {
		Provider user = (Provider) get(DataAccess.loginService, "{\"username\":\"dr.sami\",\"password\":\"s3cret\"}");
		// Correct credentials give auth OK and the user's name; a wrong password gives auth FAIL
		// and no name.
		assertEquals("OK", user.auth);
		assertEquals("Sami Haddad", user.name);

		user = (Provider) get(DataAccess.loginService, "{\"username\":\"dr.sami\",\"password\":\"guess\"}");
		assertEquals("FAIL", user.auth);
		assertNull(user.name);
	}

	@Test
	public void submitGPS() {
		// Expects OK when the coordinates are numbers or numeric strings, and FAIL when latitude
		// is not numeric.
		assertEquals("OK", get(DataAccess.submitGPSService, "{\"username\":\"dr.sami\",\"latitude\":31.95,\"longitude\":\"35.87\"}"));
		assertEquals("FAIL", get(DataAccess.submitGPSService, "{\"username\":\"dr.sami\",\"latitude\":\"north\",\"longitude\":35.87}"));
	}

	@Test
	public void providerSearch() {
		// Expects one hit for this filter, with spec -1, an empty area, and a name fragment in a
		// different case from the stored name.
		ProviderList list = (ProviderList) get(DataAccess.providerSearchService, "{\"type\":\"H\",\"spec\":-1,\"city\":10,\"area\":\"\",\"name\":\"NASS\"}");
		assertEquals(1, list.size());
		assertEquals("Dr. Layla Nasser", list.get(0).name);
		assertEquals("Hospital", list.get(0).type);
		assertEquals("Abdoun", list.get(0).area);
		assertEquals("info@heart.example", list.get(0).email);
		// The phone keeps the rewritten separators and the ", " join between numbers.
		assertEquals("06,5100100, 0795100100", list.get(0).phone);

		// Empty params are expected to return all four providers.
		assertEquals(4, ((ProviderList) get(DataAccess.providerSearchService, "{}")).size());
	}

	@Test
	public void providerForm() {
		ProviderForm form = (ProviderForm) get(DataAccess.providerFormService, "{}");
		assertEquals(3, form.providerTypes.size());
		assertEquals(3, form.specs.size());
		assertEquals("Egypt", form.countries.get(1).name);
		assertEquals(3, form.cities.size());
		assertEquals(4, form.areas.size());
	}

	@Test
	public void pickListOfParent() {
		// Cities of country 1 are the all entry plus two, with Irbid last.
		CityList cities = (CityList) get(DataAccess.cityService, "{\"country\":1}");
		assertEquals(3, cities.size());
		assertEquals("All cities", cities.get(0).name);
		assertEquals("Irbid", cities.get(2).name);

		// Areas of city 11 are the all entry plus one, with id 110.
		AreaList areas = (AreaList) get(DataAccess.areaService, "{\"city\":11}");
		assertEquals(2, areas.size());
		assertEquals(110, areas.get(1).id);
	}

	@Test
	public void companyInfo() {
		Company company = (Company) get(DataAccess.companyInfoService, "{}");
		assertEquals("Clinic Network", company.nameEN);
		assertEquals("06,5000000,0795000000", company.hotline);
		assertEquals(2, company.branchList.size());
		// The second branch's ip is expected to equal the script's own address.
		assertEquals(address, company.branchList.get(1).ip);
		assertTrue(company.json.contains("branchList"));
	}

	@Test
	public void unservedCommandAndNoServer() {
		// A command the script does not serve yields the 503 marker string instead of an object.
		assertEquals("ERR_SVC_UNAVAILABLE", get("GetPharmacyListCMD", "{}"));

		// Nothing listens on port 1, so getData is expected to return null instead of throwing.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_branch_address", "127.0.0.1:1").commit();
		assertNull(get(DataAccess.companyInfoService, "{}"));
	}

	/** The app's start; the README's start command runs this one and reads what it prints. */
	@Test
	public void mainActivityShowsCompany() throws Exception {
		// The app's launch intent must resolve to MainActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Company info arrives on a background thread, so this polls for up to ten seconds and
		// idles the main looper so the posted UI task runs.
		for (int i = 0; i < 100 && activity.screen.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String screen = activity.screen.getText().toString();
		System.out.println("MainActivity shows:\n" + screen);

		// Fetches company info again to build the expected screen: the name in the set language,
		// then each hotline number on its own line.
		Company company = (Company) get(DataAccess.companyInfoService, "{}");
		String name = System.getProperty("lang", "0").equals("1") ? company.nameAR : company.nameEN;
		assertEquals(name + "\n06\n5000000\n0795000000", screen);
	}
}
