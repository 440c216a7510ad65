package zenviro.app.gnet.zenviro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher: asks the selected server for the company's info off the main thread and shows
 * its name in the set language with its hotline numbers, the server's error, or "no reply".
 */
public class MainActivity extends Activity {

	public TextView screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen = new TextView(this);
		setContentView(screen);

		final DataAccess dataAccess = new DataAccess(this);
		final boolean arabic = new LocalData(this).getSetting("lang").equals("1");

		new Thread(() -> {
			Object out = dataAccess.getData(DataAccess.companyInfoService, "{}", DataAccess.companyInfoService);
			runOnUiThread(() -> show(out, arabic));
		}).start();
	}

	private void show(Object out, boolean arabic) {
		String text = getString(R.string.no_reply);

		if (out instanceof Company) {
			Company company = (Company) out;
			text = arabic ? company.nameAR : company.nameEN;
			if (company.hotline != null) {
				for (String number : Helpers.parsePhoneNumbers(company.hotline)) {
					text += "\n" + number;
				}
			}
		} else if (out != null) {
			text = (String) out;
		}
		screen.setText(text);
	}
}
