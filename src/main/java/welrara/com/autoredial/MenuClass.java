/*
 * Three click handlers each build one thing from string resources and hand it to the platform: a
 * dialog, a view intent, or a chooser around a plain-text send intent. No state is kept between
 * calls.
 */
package welrara.com.autoredial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Menu screen: shows the guide again, opens the store page to rate the app and shares its link.
 */
public class MenuClass extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
	}

	public void onClickGuide(View target) {
		// A null listener on the positive button means pressing it only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.Guide)
				.setMessage(R.string.GuideMessage)
				.setPositiveButton(R.string.OK, null)
				.setIcon(android.R.drawable.ic_dialog_info).show();
	}

	public void onClickRate(View target) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(getString(R.string.linkRateApps))));
	}

	public void onClickShare(View target) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.linkApp));
		// Wrapping the send intent in a chooser asks the user to pick among every app that takes
		// text/plain instead of using a default handler.
		startActivity(Intent.createChooser(i, getString(R.string.Share)));
	}
}
