/*
 * A list of countries plus the JSON text of its source array; unlike the other pick lists, it has
 * no leading all entry.
 */
package zenviro.app.gnet.zenviro;

import java.util.ArrayList;

public class CountryList extends ArrayList<Country> {
	public String json;

	public void setJSON(String json) {
		this.json = json;
	}
}
