/*
 * Holds one provider type choice; its id is text, and it is empty for the leading all entry.
 */
package zenviro.app.gnet.zenviro;

public class ProviderType {
	public String id;
	public String name;
}
