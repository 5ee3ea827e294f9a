/*
 * Starts the app: it resets the server client and the shared lists on the application object,
 * starts the ad SDK, and runs two background tasks, one for the billing check and one for the
 * initial data request. A local broadcast receiver learns whether the data request completed or
 * was aborted. Navigation to the next screen happens only through startIfReady, which needs data
 * loaded, billing checked and no abort, so whichever step finishes last must call it. In the code
 * shown, the data-complete broadcast makes that call. An abort instead shows the
 * unsupported-version message and dialog.
 */
package net.galsavio.toralarmlibrary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import b.b.b.b.d.e_2;

import app.league.ViewIds;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.SplashNavigator;
import app.league.core.SplashLoadListener;
import app.league.SplashCancelListener;
import app.league.BillingServiceConnection;
import app.league.ServerClient;
import app.league.model.AddOn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Splashscreen extends AppCompatActivity {
	/**
	 * Set by the receiver once the type 1 request reports completion.
	 */
	public boolean dataLoaded = false;
	/**
	 * The billing task sets this directly only when the billing check returns something other than
	 * 0. Otherwise it stays false here, and the service connection is handed this activity.
	 */
	public boolean billingChecked = false;
	/**
	 * Once true, startIfReady will not navigate, even after the other two flags are set.
	 */
	public boolean loadAborted = false;
	/**
	 * Non-null only after a bind was attempted; onDestroy relies on that to decide whether to
	 * unbind.
	 */
	public ServiceConnection serviceConnection;

	public BroadcastReceiver loadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				switch (intent.getAction()) {
					// Type 1 is the tag DataLoadTask puts on its request, so completions of other
					// request types do not mark the data as loaded.
					case "complete-loading":
						if (intent.getExtras() != null) {
							int type = intent.getExtras().getInt("type");

							if (type == 1) {
								dataLoaded = true;
								startIfReady(Splashscreen.this);
							}
						}
						break;
					// The UI changes are posted with runOnUiThread: the progress bar is hidden,
					// the message is replaced and the version dialog offers load or cancel.
					case "aborted":
						loadAborted = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ProgressBar progress = (ProgressBar) findViewById(ViewIds.progressbar);
								progress.setVisibility(View.GONE);

								TextView message = (TextView) findViewById(ViewIds.infotext);
								message.setText(getResources().getString(StringIds.version_notsupported));

								showVersionDialog(Splashscreen.this);
							}
						});
						break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_splashscreen);
		MyApp apk = (MyApp) getApplicationContext();

		// variables
		apk.api = new ServerClient(apk);
		// Every list is replaced with a new empty one each time the splash is created, so data
		// from an earlier load does not carry over.
		apk.leagues = new ArrayList<>();
		apk.rounds = new ArrayList<>();
		apk.table = new ArrayList<>();
		apk.tableInfos = new ArrayList<>();
		apk.homeTable = new ArrayList<>();
		apk.homeTableInfos = new ArrayList<>();
		apk.guestTable = new ArrayList<>();
		apk.guestTableInfos = new ArrayList<>();
		apk.groups = new ArrayList<>();
		apk.purchases = new ArrayList<>();

		// Google ad banner sdk
		OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		};
		// The completion listener is empty, so nothing here waits for ad initialization before
		// loading data.
		MobileAds.initialize(this, initListener);

		// connect the billing service
		new BillingBindTask(this).execute();

		// Both actions go to the same receiver for the splash's whole life, so a load that ends
		// while it is paused is still seen; the single unregisterReceiver in onDestroy removes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(loadReceiver, new IntentFilter("complete-loading"));
		LocalBroadcastManager.getInstance(this).registerReceiver(loadReceiver, new IntentFilter("aborted"));

		// load the data
		new DataLoadTask(this).execute();
	}

	/**
	 * Runs the billing check off the UI thread. It holds the activity only weakly and reads it
	 * back when the task runs.
	 */
	public static class BillingBindTask extends AsyncTask<Void, Void, Void> {
		public WeakReference<Splashscreen> activityRef;

		public BillingBindTask(Splashscreen context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public Void doInBackground(Void... params) {
			Splashscreen activity = activityRef.get();
			// check billing support
			if (e_2.d.b(activity.getApplicationContext()) == 0) {
				activity.serviceConnection = new BillingServiceConnection(this, activity);
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");

				// Android rejects implicit intents passed to bindService from API 21 on, so the
				// intent is pinned to the Play Store package.
				serviceIntent.setPackage("com.android.vending");
				activity.bindService(serviceIntent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				activity.billingChecked = true;
			}

			return null;
		}

		/**
		 * The add-on whose product id is sku, or null when none is.
		 */
		public static AddOn findPurchase(List<AddOn> addOns, String sku) {
			// A linear scan in which the first add-on with a matching id wins when ids repeat; an
			// empty list gives null.
			for (AddOn addOn : addOns) {
				if (addOn.productId.equals(sku)) {
					return addOn;
				}
			}
			return null;
		}
	}

	/**
	 * Builds one request with the session, server and league-team commands, tags it with type 1
	 * and hands it to the shared client's queue.
	 */
	public static class DataLoadTask extends AsyncTask<Void, Void, Void> {
		public WeakReference<Splashscreen> activityRef;

		public DataLoadTask(Splashscreen context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public Void doInBackground(Void... params) {
			MyApp apk = (MyApp) activityRef.get().getApplicationContext();

			ServerClient client = apk.api;
			ServerClient.Request request = client.new Request();

			// This extra is what the receiver reads back as type to recognise the completion of
			// this request.
			request.getExtras().putInt("type", 1);
			request.addCommand(client.buildSessionInfoCommand());
			request.addCommand(client.buildServerInfoCommand());
			request.addCommand(client.buildLeagueTeamsCommand());
			client.enqueue(request);

			return null;
		}
	}

	@Override
	public void onDestroy() {
		// Unbinding a connection that was never bound throws, so the call only happens when a bind
		// was attempted.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		// receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loadReceiver);
		super.onDestroy();
	}

	/**
	 * Offers two choices, load or cancel, whose listeners each receive the activity to act on.
	 */
	public static void showVersionDialog(Splashscreen context) {
		AlertDialog.Builder finishDialog = new AlertDialog.Builder(context);
		finishDialog.setMessage(context.getResources().getString(StringIds.version_notsupported_dialog));
		finishDialog.setPositiveButton(context.getResources().getString(StringIds.button_load), new SplashLoadListener(context));
		finishDialog.setNegativeButton(context.getResources().getString(StringIds.button_cancel), new SplashCancelListener(context));

		finishDialog.show();
	}

	/**
	 * Example: when data arrives first while billing is unchecked, nothing happens; a later call
	 * with all three flags set updates the last-sent notification and posts the navigator to the
	 * UI thread.
	 */
	public static void startIfReady(Splashscreen context) {
		if (context.dataLoaded && context.billingChecked && !context.loadAborted) {
			MyApp apk = (MyApp) context.getApplicationContext();
			apk.updateLastSentNotification();

			context.runOnUiThread(new SplashNavigator(context));
		}
	}
}
