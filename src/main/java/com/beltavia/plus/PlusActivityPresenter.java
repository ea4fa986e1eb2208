/*
 * Holds the logic behind the premium screen and reaches the screen only through
 * PlusActivityViewCallback, while PremiumManager handles billing and stored premium state. The
 * view must be set with setViewController before viewCreated starts the billing helper. Billing
 * callbacks then chain initSuccess, getItemsForSell and premiumProductObtained, which caches the
 * price and asks the view to redraw. A completed purchase is reported to the server, and on
 * success products are fetched again so the button is redrawn. Profile data changes also trigger a
 * redraw with the cached price.
 */
package com.beltavia.plus;

import com.beltavia.R;

import app.resources.HuaweiServiceCheck;

import android.content.Intent;

import com.beltavia.signIn.ProfileDataUpdateObservable;
import com.beltavia.state.AppSettings;

import java.util.Observable;
import java.util.Observer;

public class PlusActivityPresenter implements PlusActivityPresenterCallback, PremiumManager.IBillingHelper, Observer {

  private String TAG = "PlusActivityTag";
  private PlusActivityViewCallback viewCallback;
  /**
   * Last price from premiumProductObtained; empty until products load, and reused by update and by
   * the voucher success path.
   */
  private String price = "";

  /**
   * Registers with the process-wide profile observable before any view is attached, which is why
   * update checks viewCallback for null.
   */
  public PlusActivityPresenter() {
    ProfileDataUpdateObservable.getInstance().addObserver(this);
  }

  public void viewCreated() {
    PremiumManager.initBillingHelper(this.viewCallback.getContext(), this);
  }

  @Override
  public void backClicked() {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.closeView();
  }

  @Override
  public void premiumInfoButtonClicked() {
    if (this.viewCallback != null) {
      if (!AppSettings.accessors.hasUserName()) {
        this.viewCallback.showNoLoggedInfoDialog();
      } else if (!this.isPlusActive()) {
        if (!PremiumManager.isPremiumFromGooglePlay()) {
          PremiumManager.initPurchaseFlow(((PlusActivity) this.viewCallback.getContext()), this.viewCallback.getContext().getString(R.string.sku_12_months), this);
        } else {
          this.viewCallback.showGooglePlayAccountPremiumInfoDialog();
        }
      }
    }
  }

  @Override
  public void voucherTextViewClicked() {
    if (this.viewCallback == null) {
      return;
    }
    if (this.isPlusActive()) {
      if (this.getPaymentMethod().equals("subscription")) {
        this.viewCallback.showCancelWebSubscription();
      } else if (this.getPaymentMethod().equals("google_play") ||
              this.getPaymentMethod().equals("app_gallery")) {
        if (HuaweiServiceCheck.isGooglePlayAvailable()) {
          this.viewCallback.openGooglePlay();
        } else {
          this.viewCallback.openHuaweiSubscriptions();
        }
        this.viewCallback.hideTypeVoucherView();
      } else {
        this.viewCallback.hideTypeVoucherView();
      }
    } else {
      if (AppSettings.accessors.hasUserName()) {
        this.viewCallback.showTypeVoucherView();
      } else {
        this.viewCallback.showNoLoggedInfoDialog();
      }
    }
  }

  @Override
  public void initSuccess() {
    if (this.viewCallback == null) {
      return;
    }
    PremiumManager.getItemsForSell(this.viewCallback.getContext(), this);
  }

  @Override
  public void initError() {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.showErrorActionPurchaseDialog();
  }

  @Override
  public void getProductsError() {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.showErrorActionPurchaseDialog();
  }

  @Override
  public void premiumProductObtained(String price) {
    if (this.viewCallback == null) {
      return;
    }
    this.price = price;
    this.viewCallback.configView(price);
  }

  @Override
  public void purchaseFinishedWithSuccess(PurchaseInfo info) {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.showLoadingView();
    PremiumManager.sendPurchaseActionOnServer(this.viewCallback.getContext(), info, this);
  }

  @Override
  public void purchaseFinishedWithError() {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.showErrorActionPurchaseDialog();
  }

  @Override
  public boolean onActivityResultHandledByBillingHelper(int requestCode, int resultCode, Intent data) {
    return PremiumManager.isResultHandleByBillingHelper(requestCode, resultCode, data);
  }

  @Override
  public void viewDestroyed() {
    PremiumManager.disposeBillingHelper();
  }

  @Override
  public boolean isPlusActive() {
    return this.viewCallback != null && PremiumManager.isPremium(this.viewCallback.getContext());
  }

  @Override
  public String getPaymentMethod() {
    return PremiumManager.getPaymentMethod(this.viewCallback.getContext());
  }

  @Override
  public String getExpireDate() {
    return PremiumManager.getVoucherExpDateForButton(this.viewCallback.getContext());
  }

  @Override
  public void update(Observable observable, Object arg) {
    if (this.viewCallback != null && observable instanceof ProfileDataUpdateObservable) {
      this.viewCallback.configView(this.price);
    }
  }

  @Override
  public void logInClicked() {
    if (this.viewCallback != null) {
      this.viewCallback.showLoginView();
    }
  }

  @Override
  public void purchaseServerActionSuccess() {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.hideLoadingView();
    PremiumManager.getItemsForSell(this.viewCallback.getContext(), this);
  }

  @Override
  public void purchaseServerActionError() {
    if (this.viewCallback == null) {
      return;
    }
    this.viewCallback.hideLoadingView();
    this.viewCallback.showErrorActionPurchaseDialog();
  }

  @Override
  public void disposeBillingHelper() {
    if (this.viewCallback == null) {
      return;
    }
    PremiumManager.disposeBillingHelper();
  }

  @Override
  public void setViewController(PlusActivityViewCallback viewController) {
    this.viewCallback = viewController;
  }

  /**
   * Blocks the voucher input, sends the code to the server with PostVoucherValidateDataTask and
   * unblocks the input again on each of the three outcomes.
   */
  private void validateVoucher() {
    this.viewCallback.blockVoucherContainer();
    String voucherCode = viewCallback.getVoucherText();
    (new PostVoucherValidateDataTask(viewCallback.getContext(), voucherCode, new VoucherRequestListener() {
      @Override
      public void requestFinished(Voucher voucherModel) {
        PlusActivityPresenter.this.viewCallback.unBlockVoucherContainer();
        // The voucher, premium type VOUCHER and payment method prepaid are saved before
        // configView, so the redraw reads the new values and can take the prepaid branch that
        // shows the expiry date.
        PremiumManager.saveVoucher(PlusActivityPresenter.this.viewCallback.getContext(), voucherModel);
        PremiumManager.setPremiumType(PlusActivityPresenter.this.viewCallback.getContext(), PremiumType.VOUCHER);
        PremiumManager.savePaymentMethod(PlusActivityPresenter.this.viewCallback.getContext(), "prepaid");
        PlusActivityPresenter.this.viewCallback.showBillingSuccessDialog();
        PlusActivityPresenter.this.viewCallback.configView(price);
        PlusActivityPresenter.this.viewCallback.hideTypeVoucherView();
      }

      @Override
      public void responseParseException() {
        PlusActivityPresenter.this.viewCallback.unBlockVoucherContainer();
      }

      @Override
      public void requestFailure() {
        PlusActivityPresenter.this.viewCallback.unBlockVoucherContainer();
        PlusActivityPresenter.this.viewCallback.showValidateVoucherErrorDialog();
      }
    })).execute();
  }

  public void confirmVoucherClicked() {
    this.validateVoucher();
  }

  @Override
  public void cancelTypeVoucherClicked() {
    this.viewCallback.hideTypeVoucherView();
  }
}
