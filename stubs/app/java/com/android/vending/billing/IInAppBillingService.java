package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play store's in-app billing service interface (version 3), in process only:
 * the answers are bundles keyed RESPONSE_CODE, DETAILS_LIST, INAPP_PURCHASE_ITEM_LIST,
 * BUY_INTENT and so on.
 */
public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** The service side: the binder is the service itself. */
    abstract class Stub extends Binder implements IInAppBillingService {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind a binder of this process; null for no binder or another kind. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface service = binder.queryLocalInterface(DESCRIPTOR);
            return service instanceof IInAppBillingService ? (IInAppBillingService) service : null;
        }
    }
}
