/*
 * A list of specialties plus the JSON text of the array it was built from.
 */
package zenviro.app.gnet.zenviro;

import java.util.ArrayList;

public class SpecialtyList extends ArrayList<Specialty> {
	public String json;

	public void setJSON(String json) {
		this.json = json;
	}
}
