/*
 * Holds one specialty choice, a numeric id and a display name.
 */
package zenviro.app.gnet.zenviro;

public class Specialty {
	public int id;
	public String name;
}
