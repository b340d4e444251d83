/*
 * Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library): a completed
 * purchase. The stand-in store completes none, so none is made; the app only names the type.
 */
package com.android.billingclient.api;

public class Purchase {
}
