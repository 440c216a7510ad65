/*
 * A list of areas that also keeps the JSON text of the array it was built from.
 */
package zenviro.app.gnet.zenviro;

import java.util.ArrayList;

public class AreaList extends ArrayList<Area> {
	public String json;

	public void setJSON(String json) {
		this.json = json;
	}
}
