/*
 * One company branch with an id, titles in two languages and, in ip, a host:port server address.
 */
package zenviro.app.gnet.zenviro;

public class Branch {
	public int id;
	public String title, titleAR, ip;
}
