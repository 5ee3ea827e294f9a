package app.host.billing;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the device's Play store billing service: it answers unpaid. It knows one product,
 * owns nothing until a test calls markPurchased, and never takes a payment, so a purchase never
 * completes.
 */
public class BillingStandIn extends IInAppBillingService.Stub {
    /** The products it knows, by SKU: title and price. */
    public final Map<String, String[]> products = new LinkedHashMap<>();
    /** The SKUs bought, in the order bought. */
    public final ArrayList<String> purchased = new ArrayList<>();

    public BillingStandIn() {
        products.put("advertisementfree", new String[] {"No advertising", "1,99 €"});
    }

    /** Only a test calls this: the SKU counts as bought from now on. */
    public synchronized void markPurchased(String sku) {
        if (!purchased.contains(sku)) {
            purchased.add(sku);
        }
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                String[] product = products.get(sku);
                if (product != null) {
                    details.add(json("productId", sku, "title", product[0], "price", product[1]));
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        for (String sku : purchased) {
            data.add(json("productId", sku, "packageName", packageName));
        }
        // No INAPP_DATA_SIGNATURE_LIST here, unlike the Play store, whose answer carries a
        // signature per purchase.
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(purchased));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    /** Billing unavailable (3), with no BUY_INTENT: the stand-in never takes a payment. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        return answer;
    }

    /** A JSON object of the given name, value pairs. */
    public static String json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
