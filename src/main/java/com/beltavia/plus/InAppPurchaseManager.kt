/*
 * Exposes Google Play Billing subscriptions to React Native JavaScript through the
 * InAppPurchaseBridge module. JavaScript must call initializeIAP first: it creates the single
 * shared billingClient and connects it, and while billingClient is null the other billing calls
 * are skipped. getAvailableSubscriptions asks the store for subscription product details and
 * resolves its promise with plain maps. Because the module is registered as the client's purchase
 * listener, completed purchases arrive in onPurchasesUpdated, and each one is passed to
 * handlePurchase to be acknowledged.
 */
package com.beltavia.plus

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.module.annotations.ReactModule
import com.beltavia.codegen.NativeInAppPurchaseBridgeSpec

@ReactModule(name = "InAppPurchaseBridge")
class InAppPurchaseManager(reactContext: ReactApplicationContext) :
    NativeInAppPurchaseBridgeSpec(reactContext), PurchasesUpdatedListener {

    /**
     * Created lazily in initializeIAP and reused for all later queries, connections and
     * acknowledgements.
     */
    private var billingClient: BillingClient? = null

    override fun getAvailableSubscriptions(productIds: ReadableArray, promise: Promise) {
        // Each requested ID is turned into its string form and queried as a subscription (SUBS)
        // product, never as a one-time product.
        val productList = productIds.toArrayList().map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("$it")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // The query is asynchronous, so the promise is settled inside this callback rather than
        // when this method returns.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Top-level price and currency come from the first pricing phase of the first
                // offer; the safe-call chain yields null when the product has no subscription
                // offers. For example, priceAmountMicros 4_990_000 divided by 1_000_000.0 gives
                // 4.99.
                val subscriptions = productDetailsList.map { detail ->
                    // Price of the first pricing phase of the first offer, converted from micros
                    val firstPrice = detail.subscriptionOfferDetails
                        ?.get(0)
                        ?.pricingPhases
                        ?.pricingPhaseList
                        ?.get(0)?.priceAmountMicros?.div(1_000_000.0)

                    // Keys in this map become the property names JavaScript reads, so renaming one
                    // changes the JS-facing shape.
                    mapOf(
                        "title" to detail.title,
                        "description" to detail.description,
                        "price" to firstPrice,
                        "currency" to detail.subscriptionOfferDetails
                                ?.get(0)
                                ?.pricingPhases
                                ?.pricingPhaseList
                                ?.get(0)?.priceCurrencyCode,
                        "sku" to detail.productId,
                        "subscriptionOfferDetails" to detail.subscriptionOfferDetails?.map { offer ->
                            mapOf(
                                "offerId" to offer.offerId,
                                "offerTags" to offer.offerTags,
                                "offerToken" to offer.offerToken,
                                "basePlanId" to offer.basePlanId,
                                "pricingPhases" to offer.pricingPhases?.pricingPhaseList?.map { phase ->
                                    mapOf(
                                        "priceAmountMicros" to phase.priceAmountMicros,
                                        "priceCurrencyCode" to phase.priceCurrencyCode,
                                        "formattedPrice" to phase.formattedPrice
                                    )
                                }
                            )
                        }
                    )
                }
                // The nested Kotlin maps and lists are converted into a React Native array so the
                // result can cross the bridge.
                promise.resolve(Arguments.makeNativeArray(subscriptions))
            } else {
                Log.e("InAppPurchaseBridge", "Failed to fetch product details: ${billingResult.debugMessage}")
                // Any non-OK response rejects with the code "Fetch Error" and the store's debug
                // message.
                promise.reject("Fetch Error", billingResult.debugMessage)
            }
        }
    }

    override fun initializeIAP(promise: Promise) {
        // The client is built only once; repeated initializeIAP calls reuse it and just start the
        // connection again.
        if (billingClient == null) {
            // Pending purchases are enabled for one-time products, and setListener(this) routes
            // store purchase results to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(reactApplicationContext)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .setListener(this) // Set the purchase listener
                .build()
        }

        // Setup is asynchronous, so the promise resolves only when onBillingSetupFinished reports
        // OK. Otherwise it is rejected with the store's message, or with "BillingClient
        // Disconnected" if the service drops.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                promise.reject("BillingClient Disconnected", "Billing service disconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    promise.resolve("BillingClient initialized")
                } else {
                    promise.reject("Initialization Error", billingResult.debugMessage)
                }
            }
        })
    }

    /**
     * Purchases are handled only when the result is OK and the list is non-null.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {
            billingResult.responseCode
        }
    }

    /**
     * Acknowledges the purchase by its token. Google Play refunds purchases that are left
     * unacknowledged for three days.
     */
    private fun handlePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            billingResult.responseCode
        }
    }
}
