/*
 * Holds one country choice, a numeric id and a display name.
 */
package zenviro.app.gnet.zenviro;

public class Country {
	public int id;
	public String name;
}
