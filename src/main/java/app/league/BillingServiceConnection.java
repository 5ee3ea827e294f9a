/*
 * Binds the in-app billing service for the splash screen. Once connected, it stores the service
 * interface on the application object, queries details for one in-app product and marks the
 * products the user already owns. It then publishes the resulting list on the application, flags
 * billing as checked on the splash screen and asks the splash screen to continue, so the splash
 * screen's start waits on this callback. On disconnect, the stored service interface is set back
 * to null.
 */
package app.league;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import app.league.model.AddOn;

import net.galsavio.toralarmlibrary.MyApp;
import net.galsavio.toralarmlibrary.Splashscreen;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceConnection implements ServiceConnection {
    public final Splashscreen.BillingBindTask connectionCallback;
    public final Splashscreen splashscreen;

    public BillingServiceConnection(Splashscreen.BillingBindTask callback, Splashscreen splashScreen) {
        connectionCallback = callback;
        this.splashscreen = splashScreen;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        MyApp app = (MyApp)splashscreen.getApplicationContext();
        // The service is stored on the application object so other code can use the bound service;
        // onServiceDisconnected resets it.
        app.billingClient = IInAppBillingService.Stub.asInterface(iBinder);

        /* Get add-on details from billing service */
        final ArrayList<String> skuList = new ArrayList<>();
        skuList.add("advertisementfree");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        ArrayList<AddOn> addOns = new ArrayList<>();
        try {
            // Passes API version 3 and the "inapp" type; the query bundle carries the product ID
            // list under ITEM_ID_LIST.
            Bundle skuDetails = app.billingClient.getSkuDetails(
                    3, splashscreen.getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            // A non-zero response code leaves addOns empty, but the owned-items query below still
            // runs.
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (responseList != null) {
                    for (String thisResponse : responseList) {
                        // Each entry is a JSON string. A missing productId, title or price throws
                        // JSONException, which ends the whole callback in the catch below.
                        JSONObject object = new JSONObject(thisResponse);
                        String productId = object.getString("productId");
                        String title = object.getString("title");
                        String price = object.getString("price");

                        AddOn addOn = new AddOn();
                        addOn.productId = productId;
                        addOn.title = title;
                        addOn.price = price;
                        addOns.add(addOn);
                    }
                }
            }

            /* Get already bought add-ons from billing service */
            Bundle ownedItems = app.billingClient.getPurchases(3, splashscreen.getPackageName(), "inapp", null);
            response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList(
                        "INAPP_PURCHASE_ITEM_LIST");
                if (ownedSkus != null) {
                    for (String iterId : ownedSkus) {
                        // An owned ID with no matching detail entry is skipped, so only products
                        // whose details were loaded can be marked purchased.
                        AddOn addOn = connectionCallback.findPurchase(addOns, iterId);
                        if (null != addOn) {
                            addOn.purchased = true;
                        }
                    }
                }
            }

            // These three steps run only if both queries finish without an exception; the catch
            // only prints the stack trace and leaves billingChecked as it was.
            app.purchases = addOns;
            splashscreen.billingChecked = true;
            Splashscreen.startIfReady(splashscreen);
        } catch (JSONException | RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        MyApp app = (MyApp)splashscreen.getApplicationContext();
        app.billingClient = null;
    }
}
