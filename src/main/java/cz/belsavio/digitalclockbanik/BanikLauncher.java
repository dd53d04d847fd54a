/*
 * Shows the launcher screen with both text views set in the asset font baron.ttf; Back closes the
 * activity. There are no listeners, so nothing else happens on this screen.
 */
package cz.belsavio.digitalclockbanik;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class BanikLauncher extends Activity {
	TextView tvMain, tvInstalace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		
		tvMain = (TextView) findViewById(R.id.tvMain);
		tvInstalace = (TextView) findViewById(R.id.tvInstalace);	
		
		//Typeface
		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/baron.ttf" );
		tvMain.setTypeface(font);
		tvInstalace.setTypeface(font);
	}
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
