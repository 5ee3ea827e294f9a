/*
 * Drives the app through Phone's step commands under Robolectric, reading each screen back as
 * text, to check buying the advertisementfree add-on. The tests share the application object with
 * the activities, so app.billingClient and app.isAdFree are the ones the screens use. Each test
 * stops its phone in finally, so a failed assertion does not leave it running.
 */
package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.host.billing.BillingStandIn;
import app.host.device.Phone;
import app.league.ViewIds;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddonsTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void tappingAnAddonAsksBillingToBuyItAndUnpaidItStaysNotBought() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            phone.step("click Settings");
            // OK, then Settings, then row 4 of the settings list lead to the add-ons screen. Row 3
            // shows title and price because the add-on is not bought yet.
            String screen = phone.step("tap 4");
            assertTrue(screen, screen.endsWith("screen: AddonsActivity\ntitle: Add-ons\n"
                    + "[0]\n[1] Add-ons you buy are kept with your store account.\n[2]\n[3] No ads | 1,99 €\n"));
            List<String> asked = new ArrayList<>();
            IInAppBillingService billing = app.billingClient;
            // Wraps the real billing client to log each call's method name and third argument, the
            // product id for getBuyIntent, before passing the call on.
            app.billingClient = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                        asked.add(method.getName() + " " + args[2]);
                        return method.invoke(billing, args);
                    });
            screen = phone.step("tap 3");
            assertEquals(List.of("getBuyIntent advertisementfree"), asked);
            // No purchase result is delivered, so the row still shows its price and the app keeps
            // its ads.
            assertTrue(screen, screen.endsWith("[3] No ads | 1,99 €\n"));
            assertFalse(app.isAdFree());
        } finally {
            phone.stop();
        }
    }

    @Test
    public void aCompletedPurchaseShowsTheAddonBoughtAndLaterScreensGoWithoutBanners() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            phone.step("click Settings");
            phone.step("tap 4");
            AddonsActivity addons = (AddonsActivity) phone.current();
            Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", BillingStandIn.json("productId", "advertisementfree"));
            // Called directly with the billing result; a cancelled flow must not unlock the
            // add-on, even with a purchase payload.
            addons.onActivityResult(1001, Activity.RESULT_CANCELED, data);
            assertFalse(app.isAdFree());

            addons.onActivityResult(1001, Activity.RESULT_OK, data);
            assertTrue(app.isAdFree());
            ListView list = addons.findViewById(ViewIds.listviewaddons);
            // Row 3 of a bought add-on hides its price, shows its image and can no longer be
            // tapped.
            View row = list.getAdapter().getView(3, null, list);
            assertEquals(View.GONE, row.findViewById(ViewIds.price).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(ViewIds.image).getVisibility());
            assertFalse(list.getAdapter().isEnabled(3));

            // Two steps back to the first screen, then into row 0, to check that a screen opened
            // after the purchase loads no banner.
            phone.step("back");
            phone.step("back");
            phone.step("tap 0");
            assertNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
        } finally {
            phone.stop();
        }
    }

    @Test
    public void anAddonBoughtBeforeTheStartKeepsTheBannersAwayOnEveryScreen() throws Exception {
        Phone phone = new Phone(true);
        // The purchase exists before the app starts, so it must be picked up without going through
        // onActivityResult.
        phone.billing.markPurchased("advertisementfree");
        try {
            phone.start();
            phone.step("click OK");
            assertNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
            // The banner view is hidden, not only left without an ad request.
            assertEquals(View.GONE, phone.current().findViewById(ViewIds.adView).getVisibility());
            phone.step("click Settings");
            assertTrue(phone.step("tap 4").contains("[3] No ads\n"));
            phone.step("back");
            assertNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
            phone.step("back");
            phone.step("tap 0");
            assertNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
            // Also checked on a round screen reached through the second tab.
            phone.step("tab 1");
            assertTrue(phone.step("tap 2").startsWith("screen: RoundActivity\n"));
            assertNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
        } finally {
            phone.stop();
        }
    }
}
