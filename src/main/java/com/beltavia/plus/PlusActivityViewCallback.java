/*
 * Operations a Plus presenter performs on its screen. They show and hide the loading and
 * voucher-typing views, lock or unlock the voucher container, read the typed voucher, open the
 * store pages and show result dialogs. The presenter receives one of these through
 * setViewController.
 */
package com.beltavia.plus;

import android.content.Context;

/**
 * What the Plus presenter asks of its screen.
 */
public interface PlusActivityViewCallback {

    Context getContext();

    void showLoadingView();

    void hideLoadingView();

    void configView(String price);

    void closeView();

    void showTypeVoucherView();

    void hideTypeVoucherView();

    String getVoucherText();

    void blockVoucherContainer();

    void unBlockVoucherContainer();

    void showHuaweiBuy();

    void openGooglePlay();

    void showCancelWebSubscription();

    void showGooglePlayAccountPremiumInfoDialog();

    void showNoLoggedInfoDialog();

    void showValidateVoucherErrorDialog();

    void showErrorProductsLoadingDialog();

    void showBillingSuccessDialog();

    void showErrorActionPurchaseDialog();

    void showLoginView();

    void openHuaweiSubscriptions();
}
