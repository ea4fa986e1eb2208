package com.beltavia.plus;

import android.content.Intent;

/**
 * What PlusActivity tells its presenter, and the premium state it reads back to render.
 */
public interface PlusActivityPresenterCallback {

    void setViewController(PlusActivityViewCallback viewController);

    void viewCreated();

    void viewDestroyed();

    void backClicked();

    void premiumInfoButtonClicked();

    void voucherTextViewClicked();

    void logInClicked();

    void cancelTypeVoucherClicked();

    boolean onActivityResultHandledByBillingHelper(int requestCode, int resultCode, Intent data);

    boolean isPlusActive();

    String getPaymentMethod();

    String getExpireDate();
}
