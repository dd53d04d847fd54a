/*
 * Shows an about screen whose main title uses the app's asset font. It turns five image buttons
 * into links to store listings and makes the mail label a link to a web page. onCreate binds the
 * views and registers this activity as the one click listener for all six, so onClick picks the
 * target by the clicked view's id. Each image button first plays the same animation and then opens
 * its link on a new thread after a 750 ms pause, so the animation runs before the viewer appears.
 * The mail label opens its page at once.
 */
package cz.belsavio.digitalclockbanik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

public class BanikAbout extends Activity implements OnClickListener{
	/**
	 * Views are looked up once in onCreate; tvYear, tvVer and tvDownload are only bound here and
	 * get no listener or font.
	 */
	ImageButton ibTapety, ibHodiny, ibZviratka, ibUniverse, ibGKS;
	TextView tvMain, tvYear, tvVer, tvDownload, tvMail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);


		tvMain = (TextView) findViewById(R.id.tvMainAbout);
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvVer = (TextView) findViewById(R.id.tvVer);
		tvDownload = (TextView) findViewById(R.id.tvDownload);
		tvMail = (TextView) findViewById(R.id.tvMail);
		ibTapety = (ImageButton) findViewById(R.id.ibTapety);
		ibHodiny = (ImageButton) findViewById(R.id.ibHodiny);
		ibZviratka = (ImageButton) findViewById(R.id.ibZviratka);
		ibUniverse = (ImageButton) findViewById(R.id.ibUniverse);
		ibGKS = (ImageButton) findViewById(R.id.ibGKS);


		// createFromAsset loads the font from the app's assets folder; of the text views only
		// tvMain receives it.
		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/baron.ttf" );
		tvMain.setTypeface(font);
		
		// The same listener object serves every clickable view, so any new clickable view needs
		// both a registration here and a case in onClick.
		ibTapety.setOnClickListener(this);
		ibHodiny.setOnClickListener(this);
		ibZviratka.setOnClickListener(this);
		ibUniverse.setOnClickListener(this);
		ibGKS.setOnClickListener(this);
		tvMail.setOnClickListener(this);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// A fresh animation is loaded on every click and started only on the button that was
		// pressed.
		Animation imageAnimace = AnimationUtils.loadAnimation(this, R.anim.intro_2);
		switch (v.getId()) {
		//Tapety
		case R.id.ibTapety:
			ibTapety.startAnimation(imageAnimace);
			// The sleep runs off the UI thread so the animation can keep drawing; because
			// startActivity follows the sleep inside the try, an interruption prints the stack
			// trace and the link is never opened.
			Thread pozdrzeniVlakna = new Thread() {
				public void run() {
					try {
						Thread.sleep(750);
						Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=cz.belsavio.fotbaloveoldiestapety");
						Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentOdkazu);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			pozdrzeniVlakna.start();
			break;
			//Hodiny
		case R.id.ibHodiny:
			ibHodiny.startAnimation(imageAnimace);
			// Same delayed-link pattern as the first case; only the button and the target listing
			// differ.
			Thread pozdrzeniVlakna2 = new Thread() {
				public void run() {
					try {
						Thread.sleep(750);

						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cz.belsavio.fotbaloveoldieswidgety");
						Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentOdkazu);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			pozdrzeniVlakna2.start();
			break;
			//Zviratka
		case R.id.ibZviratka:
			ibZviratka.startAnimation(imageAnimace);
			Thread pozdrzeniVlakna3 = new Thread() {
				public void run() {
					try {
						Thread.sleep(750);

						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cz.belsavio.animalwidget1");
						Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentOdkazu);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			pozdrzeniVlakna3.start();
			break;
			//Vesmir
		case R.id.ibUniverse:
			ibUniverse.startAnimation(imageAnimace);
			Thread pozdrzeniVlakna4 = new Thread() {
				public void run() {
					try {
						Thread.sleep(750);

						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cz.belsavio.universewidget");
						Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentOdkazu);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			pozdrzeniVlakna4.start();
			break;
			//GKS
		case R.id.ibGKS:
			ibGKS.startAnimation(imageAnimace);
			Thread pozdrzeniVlakna5 = new Thread() {
				public void run() {
					try {
						Thread.sleep(750);

						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cz.belsavio.digitalclockkatowice");
						Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentOdkazu);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			pozdrzeniVlakna5.start();
			break;
			//MAIL
		case R.id.tvMail:
			// Unlike the image buttons, the mail label plays no animation and opens its link with
			// no delay.
			Uri uri = Uri.parse("http://www.clockapps.example/");

			Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentOdkazu);
			break;
		}
	}
}
