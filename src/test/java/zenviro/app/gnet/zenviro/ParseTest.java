/*
 * Feeds hand-built JSON replies straight to DataAccess.parseObject, with no server, and checks the
 * objects built for each service: provider search rows, the provider form, the five pick lists in
 * both languages, and company info. The dataAccess helper stores the lang setting before it builds
 * DataAccess, because the names of the all entries depend on it. The provider helper builds one
 * search row.
 */
package zenviro.app.gnet.zenviro;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataAccess.parseObject on replies made here, as getData and a cached reply hand them in. */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {

	/**
	 * lang 0 picks English and 1 picks Arabic, as the suffix in the pick-list test shows; commit
	 * writes synchronously, so the new DataAccess sees the value.
	 */
	static DataAccess dataAccess(String lang) {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lang", lang).commit();
		return new DataAccess(context);
	}

	/**
	 * Builds one provider_list row; the caller sets the fields that parsing rewrites, and fax is
	 * the text null, so it should come back as a real null.
	 */
	static JSONObject provider(String title, String email, String address, String phone1, String phone2, String phone3) throws Exception {
		return new JSONObject().put("id", 1).put("type", "Clinic").put("title", title).put("name", "Layla Nasser")
				.put("specialty", "Cardiology").put("area", "Abdoun").put("city", "Amman").put("fax", "null")
				.put("longitude", "35.8").put("latitude", "31.9").put("address", address).put("email", email)
				.put("phone1", phone1).put("phone2", phone2).put("phone3", phone3);
	}

	@Test
	public void providerList() throws Exception {
		// The first row tests joining title and name, keeping one of several emails and rewriting
		// phone separators. The second has an empty title, the text null in email and address, and
		// a mail address in phone3. The third has only an id.
		JSONArray rows = new JSONArray()
				.put(provider("Dr.", "a@x.example, b@x.example", "Abdoun", "06-5100100", "079/078", ""))
				.put(provider("", "null", "null", "", "065200200", "c@x.example"))
				.put(new JSONObject().put("id", 3));
		JSONObject reply = new JSONObject().put("provider_list", rows);

		ProviderList list = (ProviderList) dataAccess("0").parseObject(reply, DataAccess.providerSearchService, true);

		// The row holding only an id is skipped, which leaves two.
		assertEquals(2, list.size());
		// json keeps the text of the provider_list array, not the whole reply.
		assertEquals(rows.toString(), list.json);
		Provider first = list.get(0);
		// Title and name are joined with one space.
		assertEquals("Dr. Layla Nasser", first.name);
		// Only the first of the comma-separated emails is kept.
		assertEquals("a@x.example", first.email);
		assertEquals("Abdoun", first.address);
		// "-" and "/" become commas, and the phones are joined with ", ": 06-5100100 and 079/078
		// give 06,5100100, 079,078, while the empty phone3 adds nothing.
		assertEquals("06,5100100, 079,078", first.phone);
		// The text null becomes a real null, and website, which the row lacks, stays null.
		assertNull(first.fax);
		assertNull(first.website);
		Provider second = list.get(1);
		// An empty title leaves just the name, with no leading space.
		assertEquals("Layla Nasser", second.name);
		assertNull(second.email);
		assertNull(second.address);
		// The empty phone1 and the mail address in phone3 leave only phone2.
		assertEquals("065200200", second.phone);
	}

	@Test
	public void providerForm() throws Exception {
		// The second type has no name and is expected to be dropped.
		JSONArray types = new JSONArray("[{\"id\":\"H\",\"name\":\"Hospital\"},{\"id\":\"C\"}]");
		JSONObject reply = new JSONObject().put("providerTypes", types)
				.put("specs", new JSONArray("[{\"id\":1,\"name\":\"Cardiology\"}]"))
				.put("countries", new JSONArray("[{\"id\":1,\"name\":\"Jordan\"}]"))
				.put("cities", new JSONArray("[{\"id\":10,\"name\":\"Amman\"},{\"id\":11,\"name\":\"Irbid\"}]"));

		ProviderForm form = (ProviderForm) dataAccess("0").parseObject(reply, DataAccess.providerFormService, true);

		// Form lists get no leading all entry, so providerTypes holds only H, and its JSON text is
		// the source array.
		assertEquals(types.toString(), form.providerTypesJSON);
		assertEquals(1, form.providerTypes.size());
		assertEquals("H", form.providerTypes.get(0).id);
		assertEquals("Cardiology", form.specs.get(0).name);
		assertEquals(1, form.countries.get(0).id);
		assertEquals(11, form.cities.get(1).id);
		// The reply has no areas key, so both areas and areasJSON stay null and parsing does not
		// fail.
		assertNull(form.areas);
		assertNull(form.areasJSON);
	}

	@Test
	public void pickListsStartWithAllInTheSetLanguage() throws Exception {
		// One item with id 7 and one with no id; every service here drops the item with no id.
		JSONArray items = new JSONArray("[{\"id\":7,\"name\":\"Seven\"},{\"name\":\"no id\"}]");
		for (String lang : new String[] {"0", "1"}) {
			DataAccess dataAccess = dataAccess(lang);
			// Picks the string resource suffix that matches the language set for this pass.
			String suffix = lang.equals("0") ? "_en" : "_ar";

			// Each service reads its own array key from the reply.
			AreaList areas = (AreaList) dataAccess.parseObject(new JSONObject().put("area_list", items), DataAccess.areaService, true);
			CityList cities = (CityList) dataAccess.parseObject(new JSONObject().put("city_list", items), DataAccess.cityService, true);
			SpecialtyList specs = (SpecialtyList) dataAccess.parseObject(new JSONObject().put("spec_list", items), DataAccess.specialtyService, true);
			ProviderTypeList types = (ProviderTypeList) dataAccess.parseObject(new JSONObject().put("providertype_list", items), DataAccess.providerTypeService, true);
			CountryList countries = (CountryList) dataAccess.parseObject(new JSONObject().put("country_list", items), DataAccess.countryService, true);

			// Areas start with the all entry in the set language, with id -1, before the parsed
			// item.
			assertEquals(string("all_areas" + suffix), areas.get(0).name);
			assertEquals(-1, areas.get(0).id);
			assertEquals(7, areas.get(1).id);
			assertEquals(2, areas.size());
			assertEquals(items.toString(), areas.json);
			assertEquals(string("all_cities" + suffix), cities.get(0).name);
			assertEquals("Seven", cities.get(1).name);
			assertEquals(string("all_spec" + suffix), specs.get(0).name);
			assertEquals(string("all_providers" + suffix), types.get(0).name);
			// Provider type ids are strings: the all entry's id is empty, and the number 7 becomes
			// "7".
			assertEquals("", types.get(0).id);
			assertEquals("7", types.get(1).id);
			assertEquals(items.toString(), types.json);
			// Countries get no all entry, so only the item with an id remains.
			assertEquals(1, countries.size());
			assertEquals("Seven", countries.get(0).name);
			assertEquals(items.toString(), countries.json);
		}
		// The English text is pinned and the Arabic one must differ, so the loop cannot pass if
		// both languages map to the same text.
		assertEquals("All areas", string("all_areas_en"));
		assertNotEquals(string("all_areas_en"), string("all_areas_ar"));
	}

	/**
	 * Looks up a string resource by name at run time, so callers can build the _en or _ar name.
	 */
	static String string(String name) {
		Context context = RuntimeEnvironment.getApplication();
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	@Test
	public void companyInfo() throws Exception {
		JSONObject reply = new JSONObject();
		// Each text field except hotline gets "key value", so a field read from the wrong key
		// shows in the assertions.
		for (String key : new String[] {"nameAR", "cityAR", "cityEN", "contactInfo1AR", "contactInfo1EN", "contactInfo2AR",
				"contactInfo2EN", "contactInfo3AR", "contactInfo3EN", "contactInfo4AR", "contactInfo4EN", "countryAR",
				"countryEN", "email", "nameEN", "onlineSystemLink", "website", "latitude", "longitude"}) {
			reply.put(key, key + " value");
		}
		// Both separators, "-" and "/", become commas in the parsed hotline.
		reply.put("hotline", "06-5000000/079");
		// The branch title has spaces around it, which parsing is expected to trim.
		reply.put("branchList", new JSONArray("[{\"id\":2,\"title\":\" Cairo \",\"titleAR\":\"x\",\"ip\":\"10.0.0.2:80\"}]"));

		Company company = (Company) dataAccess("0").parseObject(reply, DataAccess.companyInfoService, true);

		assertEquals("nameEN value", company.nameEN);
		assertEquals("06,5000000,079", company.hotline);
		assertEquals("longitude value", company.longitude);
		assertEquals("Cairo", company.branchList.get(0).title);
		assertEquals("10.0.0.2:80", company.branchList.get(0).ip);
		// json keeps the text of the full reply.
		assertEquals(reply.toString(), company.json);

		// a missing key leaves the later fields unset, while the cache still holds the reply
		reply.remove("hotline");
		company = (Company) dataAccess("0").parseObject(reply, DataAccess.companyInfoService, true);
		// website is read before hotline, so it is filled, while latitude and branchList are read
		// after hotline and stay null.
		assertEquals("website value", company.website);
		assertNull(company.latitude);
		assertNull(company.branchList);
		assertEquals(reply.toString(), company.json);
	}
}
