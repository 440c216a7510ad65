package zenviro.app.gnet.zenviro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a command to the clinic server: an HTTP POST of the form fields service, params and
 * method to http://serverAddr/. The reply's body is returned; a 503 reply gives
 * "ERR_SVC_UNAVAILABLE", and a failed connection throws.
 */
public class Connector {

	/** host:port of the selected server, set by DataAccess from the settings. */
	public static String serverAddr;

	public String postData(String service, String params, String methodName) throws Exception {
		String out = null;

		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + serverAddr + "/").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		String form = "service=" + URLEncoder.encode(service, "UTF-8")
				+ "&params=" + URLEncoder.encode(params, "UTF-8")
				+ "&method=" + URLEncoder.encode(methodName, "UTF-8");
		try (OutputStream os = conn.getOutputStream()) {
			os.write(form.getBytes("UTF-8"));
		}

		if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
			out = "ERR_SVC_UNAVAILABLE";
		} else {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream is = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = is.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
			}
			out = body.toString("UTF-8");
		}
		conn.disconnect();

		return out;
	}
}
