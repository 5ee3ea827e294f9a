/*
 * The add-on rows come from app.purchases, the list the application object holds, so a flag set
 * here is what other screens read. A tap asks billingClient for a buy intent and launches it under
 * request code 1001. onActivityResult accepts only that code, looks up the bought product by its
 * id and redraws the list. The billing service runs the purchase screen, so this activity sees
 * only its outcome.
 */
package net.galsavio.toralarmlibrary;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapters.AddonListAdapter;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.model.AddOn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the add-ons; tapping one not yet bought (only those rows are enabled) starts its purchase
 * through the billing service, and a completed purchase marks it bought.
 */
public class AddonsActivity extends AppCompatActivity {
    public AddonListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_addons);

        // nothing to show without a server client
        MyApp app = (MyApp) getApplicationContext();
        if (app.api == null) {
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(StringIds.setting_menu_addons);

        // Built over app.purchases, the same list that onActivityResult searches by product id.
        adapter = new AddonListAdapter(this, app.purchases);

        ListView listView = (ListView) findViewById(ViewIds.listviewaddons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddOn addOn = (AddOn) parent.getItemAtPosition(position);
                MyApp app = (MyApp) getApplicationContext();
                try {
                    // Asks for in-app billing API version 3 with product type "inapp" and an empty
                    // developer payload. A RemoteException here leaves the tap with no effect
                    // beyond the printed trace.
                    Bundle buyIntentBundle = app.billingClient.getBuyIntent(3, getPackageName(), addOn.productId, "inapp", "");
                    // Any response code other than 0 leaves the screen as it was and shows no
                    // message.
                    if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // 1001 is the request code that onActivityResult checks; the three zeros
                        // add no fill-in or extra flags.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                    }
                } catch (RemoteException | IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing RESPONSE_CODE extra reads as 0 and counts as success; cancelled flows and
        // other request codes change nothing.
        if (requestCode != 1001 || resultCode != RESULT_OK || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            return;
        }

        try {
            String productId = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
            MyApp app = (MyApp) getApplicationContext();
            AddOn addOn = Splashscreen.BillingBindTask.findPurchase(app.purchases, productId);
            if (null != addOn) {
                addOn.purchased = true;
            }
            // Redrawn even when no add-on matched the product id.
            adapter.notifyDataSetChanged();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }
}
