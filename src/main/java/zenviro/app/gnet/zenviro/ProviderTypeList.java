/*
 * A list of provider types plus the JSON text of the array it was built from.
 */
package zenviro.app.gnet.zenviro;

import java.util.ArrayList;

public class ProviderTypeList extends ArrayList<ProviderType> {
	public String json;

	public void setJSON(String json) {
		this.json = json;
	}
}
