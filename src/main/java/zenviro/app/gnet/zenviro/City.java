/*
 * Holds one city choice, a numeric id and a display name, as parsed from a city_list reply.
 */
package zenviro.app.gnet.zenviro;

public class City {
	public int id;
	public String name;
}
