// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which is not
// served here. It answers unpaid: no product details, no purchases; nothing in it reports a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
