/*
 * Offers a shared image to one of five apps and shows a promotional preview fragment above the
 * share buttons. The image path comes from the launching intent's "shareimagepath" extra. Screen
 * and action-bar metrics are read first and then used to size the promotional layout and buttons.
 * Each button passes a fixed package name to verificaShareApp, which either opens the store page
 * or sends the file with ACTION_SEND. On every resume, an AsyncTask shows a progress dialog, posts
 * startShare to the UI thread and then dismisses the dialog.
 */
package com.alnoza.juxta;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnoza.stylebaby.SDKMasterPreviewProFragment;
import com.alnoza.stylebaby.SDKMasterPreviewProFragment.SDKPreviewListener;
import com.alnoza.stylebaby.model.AppUtils2;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements SDKPreviewListener{
	
	/**
	 * These package names serve both as the installed-app lookup key and as the explicit target of
	 * the share intent; verificaShareApp compares them case-insensitively.
	 */
	public static final String INSTAGRAM = "com.instagram.android";
	public static final String FACEBOOK = "com.facebook.katana";
	public static final String TWITTER = "com.twitter.android";
	public static final String EMAIL = "com.google.android.gm";
	public static final String WHATSAPP = "com.whatsapp";
	int screenWidth;
	int screenHeight;
	private RelativeLayout promotionalAdLayout;

	/**
	 * Stays 0 if the theme does not resolve actionBarSize, which makes every share button 0 pixels
	 * square.
	 */
	private int actionBarHeight;
	TypedValue tv;
	/**
	 * Null when the launching intent carries no "shareimagepath" extra.
	 */
	private String imagePath = null;
	/**
	 * Set by showDialog and dismissed in the task's onPostExecute.
	 */
	private ProgressDialog advdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		imagePath = getIntent().getStringExtra("shareimagepath");
		// Must come before initView, which reads actionBarHeight and screenWidth.
		initViewSizes();
		initView();

	}
	private void initView() {
		// Example: a 168 px action bar gives 117 px square buttons, and a 1080 px screen gives a
		// 972 px wide promotional layout.
		int btnWidth = 	(int) (actionBarHeight*0.7);
		int erserWidth = (int) (screenWidth*.9);
		promotionalAdLayout = (RelativeLayout) findViewById(R.id.erasor_promotion_layout);
		ViewGroup.LayoutParams promLayoutParams = promotionalAdLayout.getLayoutParams();
		promLayoutParams.width = erserWidth;
		promotionalAdLayout.setLayoutParams(promLayoutParams);
		
		
		
		
		Button pvInstagram = (Button) findViewById(R.id.pv_instagram);
		pvInstagram.getLayoutParams().height = btnWidth;
		pvInstagram.getLayoutParams().width = btnWidth;
		Button pvFacebook = (Button) findViewById(R.id.pv_facebook);
		pvFacebook.getLayoutParams().height = btnWidth;
		pvFacebook.getLayoutParams().width = btnWidth;
		Button pvTwitter = (Button) findViewById(R.id.pv_twitter);
		pvTwitter.getLayoutParams().height = btnWidth;
		pvTwitter.getLayoutParams().width = btnWidth;
		Button pvMail = (Button) findViewById(R.id.pv_mail);
		pvMail.getLayoutParams().height = btnWidth;
		pvMail.getLayoutParams().width = btnWidth;
		Button pvWhatapp = (Button) findViewById(R.id.pv_whatapp);
		pvWhatapp.getLayoutParams().height = btnWidth;
		pvWhatapp.getLayoutParams().width = btnWidth;
		
		// event Listners
		
		pvInstagram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Istagram", Toast.LENGTH_SHORT).show();
				verificaShareApp(INSTAGRAM, imagePath);
			}
			
			
		});
		
		pvFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Facebook", Toast.LENGTH_SHORT).show();
				verificaShareApp(FACEBOOK, imagePath);
			}
		});
		
		pvTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Twitter", Toast.LENGTH_SHORT).show();
				verificaShareApp(TWITTER, imagePath);
			}
		});
		
		pvMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				verificaShareApp(EMAIL, imagePath);
				
			}
		});
		
		pvWhatapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			verificaShareApp(WHATSAPP, imagePath);
			}
		});
	
		// Shown once each time the views are set up in onCreate.
		Toast.makeText(getApplicationContext(), "Save to Album...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each call builds a new dialog and overwrites the field; because it cannot be cancelled, it
	 * stays up until onPostExecute dismisses it.
	 */
	private void showDialog() {
		advdialog = new ProgressDialog(this);
		advdialog.setTitle("Loading Please Wait");
		advdialog.setCanceledOnTouchOutside(false);
		advdialog.setIndeterminate(false);
		advdialog.setCancelable(false);
		advdialog.show();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Returns true only when the package is installed and a share intent was started. Returns
	 * false when the store page was opened instead, or when attaching the file stream threw.
	 */
	private boolean verificaShareApp(String packageName, String filePath) {
		String type = "image/*";
		boolean installed = false;
		// Passing false writes 0 to the system auto-rotate setting before any share is attempted.
		setAutoOrientationEnabled(this, false);
		try {
			// The returned info is ignored; only whether NameNotFoundException is thrown decides
			// if the app counts as installed.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			// Target app is missing: open its store page instead
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(intent);
			installed = false;
		}
		if (installed) {
			if (packageName.equalsIgnoreCase(INSTAGRAM)) {
				Uri uri = Uri.fromFile(new File(filePath));
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType(type);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.setPackage(INSTAGRAM);
				startActivity(share);
			} else {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setPackage(packageName);
				// Only the mail target gets a subject and a body line in addition to the image.
				if (packageName.equalsIgnoreCase(ShareActivity.EMAIL)) {
					String subject = "Juxta";
					String body = "https://play.google.com/store/apps/details?id=com.example.covers";
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_TEXT, body);
				}

				try {
					// The read-grant flag is added only on API 23 and later.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(filePath)));
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				intent.setType("image/png");

				startActivity(intent);
			}

		}
		return installed;
	}
	/**
	 * Fills actionBarHeight, screenWidth and screenHeight, which initView later reads.
	 */
	void initViewSizes() {
		tv = new TypedValue();

		/* This is load height for action bar */
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

	}
	
	
	
	/**
	 * Writes 1 or 0 to ACCELEROMETER_ROTATION. Any exception, such as a SecurityException, is
	 * printed and ignored, so the share goes ahead either way.
	 */
	void setAutoOrientationEnabled(Context context, boolean enabled) {
		try {
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does no background work of its own. It exists to bracket the fragment setup with the
	 * progress dialog.
	 */
	private class ShowPromotionalAdTask extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			
			// Build.VERSION.SDK is a string, so it is parsed here. Below API 18 nothing is posted,
			// and the dialog only appears and is dismissed.
			int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
			
			if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				// Fragment transactions must run on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startShare(imagePath);
					}
				});
			}
		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Guards against the dialog never having been created.
			if (advdialog!=null) {
				advdialog.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is visible while the
			// preview is being scheduled.
			showDialog();

		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Runs on the first resume after onCreate and again on every later return to this screen.
		new ShowPromotionalAdTask().execute();

	}
	@Override
	public void startSDKForProduct(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
	}

	@Override
	public void stopSDKAnimation() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void startShare(String strImagePath) {
		// The image path is passed through to the fragment, with an empty string as the second
		// argument.
		SDKMasterPreviewProFragment erasorPreviewFrag = SDKMasterPreviewProFragment.newInstance(strImagePath,"");
		String topFragmentName = AppUtils2.getTopFragmentName(getSupportFragmentManager());
		// Since the task runs on every resume, the new preview replaces the one in the container so
		// repeated resumes don't stack copies; one left on the back stack is popped first.
		if(topFragmentName != null && topFragmentName.equalsIgnoreCase(SDKMasterPreviewProFragment.class.getSimpleName())){
			getSupportFragmentManager().popBackStackImmediate();
		}
		// The fragment is tagged with its class name so AppUtils2.getTopFragmentName can find it
		// on the next resume. commitAllowingStateLoss lets the transaction go through even after
		// the activity's state has been saved.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.editor_old_fragment_slide_left_enter, R.anim.editor_old_fragment_slide_left_exit,
						R.anim.editor_old_fragment_slide_right_enter, R.anim.editor_old_fragment_slide_right_exit)
				.replace(R.id.erasor_promotion_layout, erasorPreviewFrag, SDKMasterPreviewProFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}
}
