/*
 * A list of providers from a search reply, plus the JSON text of the provider_list array.
 */
package zenviro.app.gnet.zenviro;

import java.util.ArrayList;

public class ProviderList extends ArrayList<Provider> {
	public String json;

	public void setJSON(String json) {
		this.json = json;
	}
}
