/*
 * Holds one area choice, a numeric id and a display name; parsing gives the leading all-areas
 * entry the id -1.
 */
package zenviro.app.gnet.zenviro;

public class Area {
	public int id;
	public String name;
}
