/*
 * Keeps the user's premium status and drives subscription purchases through Google Play Billing or
 * Huawei IAP, choosing the store on each call with HuaweiServiceCheck, Google first.
 * initBillingHelper must run first, because it creates the static billingClient or
 * huaweiInAppPayment that getItemsForSell and initPurchaseFlow rely on. A finished store purchase
 * reaches the IBillingHelper through the listener set in initBillingHelper, and
 * sendPurchaseActionOnServer sends such a PurchaseInfo to the server and stores the reply as
 * premium type, payment method and expiry. Status lives in two SharedPreferences files, which
 * updateISingPlusInfo reconciles with AppSettings and with voucher expiry.
 */
package com.beltavia.plus;

import com.beltavia.R;

import app.resources.HuaweiServiceCheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.huawei.hms.iap.entity.ProductInfo;
import com.beltavia.common.NullChecker;
import com.beltavia.plus.huawei_inapp.HuaweiInAppPayment;
import com.beltavia.plus.huawei_inapp.IapApiCallback;
import com.beltavia.signIn.ProfileDataUpdateObservable;
import com.beltavia.state.AppSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PremiumManager {
    /**
     * This preferences file holds only the premium type; payment method, expiry and voucher owner
     * live in the file named by PLUS_SHARED_PREFERENCES_KEY.
     */
    private final static String IAB_SHARED_PREFERENCES_KEY = "ISingIabSharedPreferences";

    /**
     * Writers store a PAYMENT_ constant, an empty string, or the value of
     * AppSettings.accessors.getLanguage() under this key.
     */
    private static final String PAYMENT_METHOD = "PAYMENT_METHOD";
    public static final String PAYMENT_GOOGLE_PLAY = "google_play";

    public static final String PAYMENT_APP_GALLERY = "app_gallery";
    public static final String PAYMENT_PREPAID = "prepaid";
    public static final String PAYMENT_SUBSCRIPTION = "subscription";
    private static final String PLUS_SHARED_PREFERENCES_KEY = "ISingPlusSharedPreferences";
    private static final String PREMIUM_TYPE_KEY = "PREMIUM_TYPE";
    public static final int PREMIUM_MONTH_REQUEST_CODE = 8888;
    /**
     * The raw expiry string is stored as received and parsed later with the pattern in
     * getPremiumExpDate.
     */
    private static final String PLUS_EXP_DATE = "PLUS_EXP_DATE";
    /**
     * This key holds the int that saveVoucher takes from AppSettings.accessors.getSongLimit();
     * reads return -1 when it is unset.
     */
    private static final String VOUCHER_USER_ID = "VOUCHER_USER_ID";
    private Context context;
    private static IBillingHelper billingCallback;
    /**
     * One client is shared by all callers; it is non-null only between initBillingHelper on a
     * Google device and disposeBillingHelper.
     */
    private static BillingClient billingClient;
    /**
     * Created by initBillingHelper on Huawei devices; nothing in this class clears it.
     */
    private static HuaweiInAppPayment huaweiInAppPayment;

    /**
     * Set only from the Huawei subscription check in initBillingHelper; the Google path in this
     * class does not touch it.
     */
    private static boolean hasPremiumFromGooglePlay = false;
    private static String TAG = PremiumManager.class.getSimpleName();

    /**
     * Callbacks for store setup, price lookup, store purchase and the follow-up server call; the
     * static methods below decide which ones fire.
     */
    public interface IBillingHelper {

        void initSuccess();
        void initError();
        void disposeBillingHelper();
        void premiumProductObtained(String price);
        void getProductsError();
        void purchaseFinishedWithError();
        void purchaseFinishedWithSuccess(PurchaseInfo purchaseInfo);
        void purchaseServerActionSuccess();
        void purchaseServerActionError();

    }

    public PremiumManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the instance was built with a null context.
     */
    public void changePremiumType(PremiumType premiumType) {
        if (context == null) {
            return;
        }
        setPremiumType(context, premiumType);
    }

    public void changePremiumType(Context context, PremiumType premiumType) {
        setPremiumType(context, premiumType);
    }

    public void clearPaymentMethod() {
        if (context == null) {
            return;
        }
        savePaymentMethod(context, "");
    }

    public void clearPaymentMethod(Context context) {
        savePaymentMethod(context, "");
    }

    /**
     * Ends the Google connection and drops the client, so getItemsForSell and initPurchaseFlow are
     * skipped until initBillingHelper runs again.
     */
    public static void disposeBillingHelper() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    static void setHasPremiumFromGooglePlay(boolean hasPremium) {
        hasPremiumFromGooglePlay = hasPremium;
    }

    /**
     * Returns the store-formatted price of the first pricing phase of the first offer, or null
     * when the product has no offers or no phases.
     */
    private static String extractSubsFormattedPrice(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails offerDetails = offers.get(0);
            List<ProductDetails.PricingPhase> pricingPhases = offerDetails.getPricingPhases().getPricingPhaseList();
            if (pricingPhases != null && !pricingPhases.isEmpty()) {
                ProductDetails.PricingPhase pricingPhase = pricingPhases.get(0);
                return pricingPhase.getFormattedPrice();
            }
        }
        return null;
    }

    /**
     * Looks up the price of the premium subscription and reports it through
     * premiumProductObtained. On Google the product id comes from the i_sing_premium_sku string
     * resource. A non-OK result, or a list without that id, reports a null price rather than
     * getProductsError, so callers of this method must handle null. On Huawei a null product or a
     * failed load reports getProductsError.
     */
    public static void getItemsForSell(Context context, final IBillingHelper billingCallback) {
        if (!NullChecker.isAnyObjectNull(context, billingCallback)) {
            if (HuaweiServiceCheck.isGoogleServicesAvailable()) {
                // If initBillingHelper has not built the client, no callback fires at all.
                if (billingClient != null) {
                    final String iSingPremiumSku = context.getString(R.string.i_sing_premium_sku);
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(iSingPremiumSku)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(Collections.singletonList(product))
                                    .build();
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for(ProductDetails productDetails : productDetailsList) {
                                if(productDetails.getProductId().equals(iSingPremiumSku)) {
                                    String formattedPrice = extractSubsFormattedPrice(productDetails);
                                    billingCallback.premiumProductObtained(formattedPrice);
                                    // Returning at the first match means the null fallback below
                                    // runs only when no product matched.
                                    return;
                                }
                            }
                        }
                        billingCallback.premiumProductObtained(null);
                    });
                }
            } else if (HuaweiServiceCheck.isHuaweiServicesAvailable()) {
                // Skipped silently when initBillingHelper has not created the Huawei helper.
                if (!NullChecker.isAnyObjectNull(huaweiInAppPayment)) {
                    huaweiInAppPayment.loadProducts(new IapApiCallback<ProductInfo>() {
                        @Override
                        public void onSuccess(ProductInfo result) {
                            if (result != null) {
                                billingCallback.premiumProductObtained(result.getPrice());
                            } else {
                                billingCallback.getProductsError();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            billingCallback.getProductsError();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns an empty string when nothing is stored.
     */
    public static String getPaymentMethod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        return preferences.getString(PAYMENT_METHOD, "");
    }

    private static String getPlusExpDateWithoutFormat(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        return preferences.getString(PLUS_EXP_DATE, "");
    }

    /**
     * Converts the stored server timestamp, matched against yyyy-MM-dd'T'HH:mm:ssZ with an offset
     * such as +0000, into dd.MM.yyyy HH:mm in the device's default time zone and locale, which
     * drops the seconds. An unset or differently shaped value fails to parse and yields an empty
     * string.
     */
    public static String getPremiumExpDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        String premiumExpDate = preferences.getString(PLUS_EXP_DATE, "");

        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());

        try {
            Date date = parseFormat.parse(premiumExpDate);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads from the IAB file; when no type was saved, the name of NONE is passed to
     * PremiumType.fromString.
     */
    public static PremiumType getPremiumType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(IAB_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        return PremiumType.fromString(preferences.getString(PREMIUM_TYPE_KEY, PremiumType.NONE.name()));
    }

    /**
     * Re-parses the text from getPremiumExpDate with d.MM.yyyy. SimpleDateFormat.parse stops after
     * the year and ignores the trailing time, and formatting it again drops a leading zero of the
     * day, so 05 becomes 5. An empty expiry fails to parse and returns an empty string.
     */
    public static String getVoucherExpDateForButton(Context context) {
        DateFormat sdf = new SimpleDateFormat("d.MM.yyyy", Locale.ENGLISH);
        try {
            return sdf.format(sdf.parse(getPremiumExpDate(context)));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static int getVoucherOwnerId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        return preferences.getInt(VOUCHER_USER_ID, -1);
    }

    /**
     * Sets up whichever store is available and reports initSuccess or initError. On Google it
     * builds the client and connects it; the client's purchase listener turns the first purchase
     * of an OK update into purchaseFinishedWithSuccess, and an empty list or any other code into
     * purchaseFinishedWithError. On Huawei it creates the IAP helper and checks for an existing
     * subscription; success and failure both report initSuccess, and only success records the
     * flag.
     */
    public static void initBillingHelper(Context context, IBillingHelper billingCallback) {
        if (!NullChecker.isAnyObjectNull(context, billingCallback)) {
            if (HuaweiServiceCheck.isGoogleServicesAvailable()) {
                billingClient = BillingClient.newBuilder(context).setListener((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // An OK result that carries no purchases still counts as a failed
                        // purchase.
                        if (list.size() == 0) {
                            billingCallback.purchaseFinishedWithError();
                        } else {
                            // Only the first purchase is forwarded; any others in the list are
                            // ignored.
                            Purchase purchase = list.get(0);
                            PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature());
                            billingCallback.purchaseFinishedWithSuccess(purchaseInfo);
                        }
                    } else {
                        billingCallback.purchaseFinishedWithError();
                    }
                })
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build())
                        .build();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            billingCallback.initSuccess();
                        } else {
                            billingCallback.initError();
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        billingCallback.initError();
                    }
                });
            } else if (HuaweiServiceCheck.isHuaweiServicesAvailable()) {
                huaweiInAppPayment = new HuaweiInAppPayment();
                huaweiInAppPayment.init(context);
                huaweiInAppPayment.checkIfHasSubscription(new IapApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean hasPremium) {
                        setHasPremiumFromGooglePlay(hasPremium);
                        billingCallback.initSuccess();
                    }
                    // A failed subscription check still counts as a successful setup and leaves
                    // hasPremiumFromGooglePlay unchanged.
                    @Override
                    public void onFail(Exception e) {
                        billingCallback.initSuccess();
                    }
                });
            }

        }
    }

    /**
     * Starts a subscription purchase. On Google it fetches the details for productId and launches
     * the store sheet with the first offer's token. The purchase outcome arrives later through the
     * listener built in initBillingHelper; here only a failed launch, a missing product or a
     * missing offer report purchaseFinishedWithError. On Huawei buyProduct is called without
     * productId, and a null result reports nothing.
     */
    public static void initPurchaseFlow(Activity activity, String productId, IBillingHelper billingCallback) {
        if (!NullChecker.isAnyObjectNull(activity, productId, billingCallback)) {
            if (HuaweiServiceCheck.isGoogleServicesAvailable()) {
                if (billingClient != null) {
                    PremiumManager.billingCallback = billingCallback;
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(Collections.singletonList(product))
                                    .build();
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for(ProductDetails productDetails : productDetailsList) {
                                if (productDetails.getProductId().equals(productId)) {
                                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                                    if (offers != null && !offers.isEmpty()) {
                                        // Uses the first offer, the same one whose price
                                        // extractSubsFormattedPrice shows.
                                        String offerToken = offers.get(0).getOfferToken();
                                        BillingFlowParams.ProductDetailsParams productDetailsParams =
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .setOfferToken(offerToken)
                                                        .build();
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                                .build();
                                        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                            billingCallback.purchaseFinishedWithError();
                                        }
                                        // Returning after the launch attempt means the fallback
                                        // error below fires only when no product matched.
                                        return;
                                    } else {
                                        billingCallback.purchaseFinishedWithError();
                                        return;
                                    }
                                }
                            }
                        }
                        billingCallback.purchaseFinishedWithError();
                    });
                }
            } else if (HuaweiServiceCheck.isHuaweiServicesAvailable()) {
                huaweiInAppPayment.buyProduct(activity, new IapApiCallback<PurchaseInfo>() {
                    @Override
                    public void onSuccess(PurchaseInfo result) {
                        if (result != null) {
                            billingCallback.purchaseFinishedWithSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        billingCallback.purchaseFinishedWithError();
                    }
                });
            }
        }
    }

    /**
     * Every stored type other than NONE counts as premium, vouchers and trials included.
     */
    public static boolean isPremium(Context context) {
        return getPremiumType(context) != PremiumType.NONE;
    }

    /**
     * True when the premium flag in AppSettings disagrees with the stored type, or when
     * AppSettings.accessors.getUserName() differs from the raw stored expiry string, which
     * updateISingPlusInfo fills from that same getter.
     */
    private static boolean isPremiumDataChanged(Context context) {
        return AppSettings.accessors.isPremium() != isPremium(context)
                || !AppSettings.accessors.getUserName().equals(getPlusExpDateWithoutFormat(context));
    }

    public static boolean isPremiumFromGooglePlay() {
        return hasPremiumFromGooglePlay;
    }

    /**
     * On Google devices every activity result is claimed, on Huawei the IAP helper decides, and
     * with neither service nothing is claimed.
     */
    public static boolean isResultHandleByBillingHelper(int requestCode, int resultCode, Intent data) {
        if (HuaweiServiceCheck.isGoogleServicesAvailable()) {
            return true;
        } else if (HuaweiServiceCheck.isHuaweiServicesAvailable()) {
            return huaweiInAppPayment != null && huaweiInAppPayment.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * A voucher belongs to the current user when the id saved by saveVoucher equals
     * AppSettings.accessors.getSongLimit(); when nothing is saved, the default -1 is what gets
     * compared.
     */
    private static boolean isUserHasVoucher(Context context) {
        return AppSettings.accessors.getSongLimit() == getVoucherOwnerId(context);
    }

    /**
     * Clears the expiry and the owner id, so isUserHasVoucher stops matching unless getSongLimit()
     * returns -1.
     */
    public static void removeVoucher(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        preferences.edit().remove(PLUS_EXP_DATE).apply();
        preferences.edit().remove(VOUCHER_USER_ID).apply();
    }

    public static void savePaymentMethod(Context context, String paymentMethod) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(PAYMENT_METHOD, paymentMethod).apply();
    }

    public static void savePlusExpirationDate(Context context, String date) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(PLUS_EXP_DATE, date).apply();
    }

    /**
     * Stores the voucher's expiry and ties it to the current getSongLimit() value, which
     * isUserHasVoucher compares later; the premium type is not changed here.
     */
    public static void saveVoucher(Context context, Voucher voucher) {
        SharedPreferences preferences = context.getSharedPreferences(PLUS_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(PremiumManager.PLUS_EXP_DATE, voucher.getExpiresDate()).apply();
        int userId = AppSettings.accessors.getSongLimit();
        preferences.edit().putInt(PremiumManager.VOUCHER_USER_ID, userId).apply();
    }

    /**
     * Sends the store receipt to the server. On success the premium type becomes PLUS_GOOGLE_TRIAL
     * or PLUS_GOOGLE according to the trial flag, the payment method records the store in use, and
     * the server's expiry is saved before purchaseServerActionSuccess fires. A failure leaves
     * stored state untouched and reports purchaseServerActionError. Null arguments return without
     * any callback.
     */
    public static void sendPurchaseActionOnServer(
            Context context,
            PurchaseInfo purchaseInfo,
            IBillingHelper billingCallback) {

        if (NullChecker.isAnyObjectNull(context, purchaseInfo, billingCallback)) {
            return;
        }

        new PurchaseRequest(context, purchaseInfo, (completed, trial, expiresDate) -> {
            if (completed) {
                setPremiumType(context, trial ? PremiumType.PLUS_GOOGLE_TRIAL : PremiumType.PLUS_GOOGLE);
                if (HuaweiServiceCheck.isGoogleServicesAvailable()) {
                    savePaymentMethod(context, PAYMENT_GOOGLE_PLAY);
                } else {
                    savePaymentMethod(context, PAYMENT_APP_GALLERY);
                }
                savePlusExpirationDate(context, expiresDate);
                billingCallback.purchaseServerActionSuccess();
            } else {
                billingCallback.purchaseServerActionError();
            }
        }).execute();
    }

    public static void setPremiumType(Context context, PremiumType premiumType) {
        SharedPreferences preferences = context.getSharedPreferences(IAB_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(PREMIUM_TYPE_KEY, premiumType.name()).apply();
    }

    /**
     * Brings the stored premium status in line with AppSettings, with steps in order and each
     * early return skipping the rest. ANNUAL and MONTH types are left alone. A voucher owned by
     * the current user is only checked for expiry. Otherwise, when isPremiumDataChanged reports a
     * difference, the type, payment method and expiry are rewritten from AppSettings and profile
     * observers are notified; with no difference nothing is written.
     */
    public static void updateISingPlusInfo(Context context) {
        if (NullChecker.isAnyObjectNull(context)) {
            return;
        }

        if (PremiumManager.getPremiumType(context) == PremiumType.ANNUAL || PremiumManager.getPremiumType(context) == PremiumType.MONTH) {
            return;
        }

        if (isUserHasVoucher(context)) {
            PremiumManager.checkVoucherExpDate(context);
            return;
        }

        if (PremiumManager.isPremiumDataChanged(context)) {
            PremiumType premiumType;
            if (AppSettings.accessors.isPremium()) {
                // isNotificationsEnabled() chooses between PLUS_GOOGLE_TRIAL and PLUS.
                premiumType = AppSettings.accessors.isNotificationsEnabled() ? PremiumType.PLUS_GOOGLE_TRIAL : PremiumType.PLUS;
                PremiumManager.setPremiumType(context, premiumType);
                // The getLanguage() value becomes the payment method, which is the value the
                // PAYMENT_PREPAID check below compares.
                PremiumManager.savePaymentMethod(context, AppSettings.accessors.getLanguage());
                // The getUserName() value saved here is what isPremiumDataChanged compares against
                // on the next call.
                PremiumManager.savePlusExpirationDate(context, AppSettings.accessors.getUserName());

                if (PremiumManager.getPaymentMethod(context).equals(PremiumManager.PAYMENT_PREPAID)) {
                    // May at once replace the type set above with VOUCHER or NONE, depending on
                    // the expiry.
                    PremiumManager.checkVoucherExpDate(context);
                }

            } else {
                PremiumManager.setPremiumType(context, PremiumType.NONE);
                PremiumManager.savePaymentMethod(context, "");
            }
            // Observers are notified on both branches, but only after a detected change.
            ProfileDataUpdateObservable.getInstance().updateValue();
        }
    }

    /**
     * Compares the expiry, as reformatted by getPremiumExpDate, with the current time at minute
     * precision, since that text has no seconds. A past expiry sets the type to NONE, removes the
     * voucher and clears the payment method; otherwise the type becomes VOUCHER. An unset or
     * unparseable expiry throws ParseException, which is only logged, so nothing changes.
     */
    private static void checkVoucherExpDate(Context context) {
        Date expDate;
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        try {
            expDate = formatter.parse(getPremiumExpDate(context));
            Date currentDate = new Date();
            if (currentDate.after(expDate)) {
                PremiumManager.setPremiumType(context, PremiumType.NONE);
                PremiumManager.removeVoucher(context);
                PremiumManager.savePaymentMethod(context, "");
            } else {
                PremiumManager.setPremiumType(context, PremiumType.VOUCHER);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
