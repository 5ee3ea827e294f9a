package app.host.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.host.billing.BillingStandIn;

/**
 * Stand-in for the phone's own services that the app binds: the Play store's billing service is
 * registered for the intent that Splashscreen binds, as a phone with the store installed has it.
 */
public final class Device {
    private Device() {
    }

    public static BillingStandIn installBilling(Application application) {
        BillingStandIn billing = new BillingStandIn();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        // as on a phone, unbinding does not report the service as disconnected
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        return billing;
    }
}
