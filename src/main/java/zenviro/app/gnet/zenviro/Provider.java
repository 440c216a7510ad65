package zenviro.app.gnet.zenviro;

public class Provider {
	public int id;
	public String auth, name, type, specialty, area, city, fax, website;
	public String longitude, latitude, address, email, phone;

	/**
	 * The server sends the text "null" for an empty value; every String field holding it is set
	 * to null.
	 */
	public static Provider reverseNulls(Provider provider) {
		Provider out = provider;

		for (java.lang.reflect.Field field : Provider.class.getFields()) {
			try {
				if ("null".equals(field.get(out))) {
					field.set(out, null);
				}
			} catch (Exception e) {}
		}

		return out;
	}
}
