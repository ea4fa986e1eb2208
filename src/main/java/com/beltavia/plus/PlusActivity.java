/*
 * Shows the premium subscription screen and acts as the view half of a presenter pair. onCreate
 * builds the layout, binds views with ButterKnife, creates a PlusActivityPresenter, hands it this
 * activity and starts billing setup through viewCreated. The presenter calls back through
 * PlusActivityViewCallback, mainly configView with a product price, which redraws the premium
 * button and the legal text with that price. Clicks on the back and premium buttons are forwarded
 * to the presenter. The remaining callbacks show dialogs, open store or web pages, or send a
 * sign-in event to the React Native layer.
 */
package com.beltavia.plus;

import com.beltavia.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.LayoutUtil;
import com.beltavia.common.LoadingDialog;
import com.beltavia.common.PremiumTypeButton;
import com.beltavia.plus.huawei_inapp.HuaweiInAppPayment;
import com.beltavia.signIn.login.LoginActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

public class PlusActivity extends AppCompatActivity implements PlusActivityViewCallback {

  public static final int PREMIUM_MONTH_REQUEST_CODE = 8888;
  private String TAG = "PlusActivityTag";
  @BindView(R.id.top_container)
  FrameLayout topContainer;
  @BindView(R.id.rules_and_privacy_text)
  TextView rulesAndPrivacyText;
  @BindView(R.id.premium_type_button)
  PremiumTypeButton premiumTypeButton;

  @BindString(R.string.no_logged_dialog_title)
  String noLoggedDialogTitle;

  @BindString(R.string.no_logged_desc)
  String noLoggedDesc;

  @BindString(R.string.dialog_log_in)
  String logInText;

  @BindString(R.string.komunikat_blad_praca)
  String cancel;

  @BindString(R.string.premium_google_play_account_desc)
  String googlePlayHasPlusDesc;

  @BindString(R.string.confirm_text)
  String confirmText;

  private PlusActivityPresenterCallback presenter;

  /**
   * Created in onCreate only after presenter.viewCreated has started billing, so showLoadingView
   * and hideLoadingView check it for null to cover callbacks that arrive in that window.
   */
  private LoadingDialog loadingDialog;

  /**
   * Static flag shared by all instances: true from onResume until onDestroy, and it stays true
   * while the activity is paused or stopped.
   */
  public static Boolean isPresented = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Window window = getWindow();
    // Bar colours and themes are set before setContentView: a premium yellow navigation bar and a
    // grey status bar.
    LayoutUtil.setNavigationBarTheme(this, true);
    LayoutUtil.setNavigationBarBackground(this, this.getResources().getColor(R.color.FRPremiumYellow));
    LayoutUtil.setStatusBarTheme(this, false);
    LayoutUtil.setStatusBarBackground(this, Color.parseColor("#757575"));
    window.setFormat(PixelFormat.RGBA_8888);
    setContentView(R.layout.activity_plus_new);
    // Must follow setContentView so ButterKnife can find the views in the inflated layout; it also
    // loads the @BindString fields.
    ButterKnife.bind(this);
    // setViewController must run before viewCreated, because viewCreated reads the context from
    // the view to start the billing helper, whose callbacks later call configView.
    this.presenter = new PlusActivityPresenter();
    this.presenter.setViewController(this);
    this.presenter.viewCreated();
    this.loadingDialog = new LoadingDialog(this);
    this.setEnterListener();
    // Both are drawn first with an empty price; configView repeats the button setup once the
    // presenter has the product price, and that in turn rebuilds the legal text.
    this.setupRulesAndPrivacy("");
    configPremiumButton("");
  }

  @Override
  protected void onDestroy() {
    // Releases the billing helper through the presenter and clears the static visibility flag.
    super.onDestroy();
    if (this.presenter != null) {
      this.presenter.viewDestroyed();
    }
    closeKeyboard();
    isPresented = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    isPresented = true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.presenter != null) {
      if (!this.presenter.onActivityResultHandledByBillingHelper(requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @OnClick(R.id.back_button)
  public void backClicked() {
    this.presenter.backClicked();
  }

  @OnClick(R.id.premium_type_button)
  public void premiumInfoButtonClicked() {
    if (this.presenter != null) {
      this.presenter.premiumInfoButtonClicked();
    }
  }

  /**
   * Builds the legal notice from a string resource with two arguments, a date seven days from now
   * and the price. It then turns the first occurrence of the terms title and of the privacy title
   * in that text into clickable links that open the matching web pages. The span bounds come from
   * indexOf, so the formatted text must contain both titles exactly as the title resources spell
   * them. Called with an empty price from onCreate and again with the real price from
   * configPremiumButton.
   */
  void setupRulesAndPrivacy(String price) {
      Calendar cal = Calendar.getInstance();
      // Adds seven days to the current time; Calendar carries the change over month and year
      // boundaries.
      cal.add(Calendar.DAY_OF_YEAR, 7);
      Date currentPlus7Days = cal.getTime();
      // The month name is formatted in the first configured locale, so it matches the UI language.
      Locale locale = getResources().getConfiguration().getLocales().get(0);
      DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", locale);
      String text = getString(R.string.rules_and_privacy_info, dateFormat.format(currentPlus7Days), price);
    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
    String termsText = this.getString(R.string.terms_title);
    String privacyText = this.getString(R.string.privacy_title);
    int termsTextStart = text.indexOf(termsText);
    int termsTextEnd = termsTextStart + termsText.length();
    int privacyTextStart = text.indexOf(privacyText);
    int privacyTextEnd = privacyTextStart + privacyText.length();
    // Overriding updateDrawState without calling super drops the default link colour and
    // underline, so the link text is drawn only in bold dark grey.
    ClickableSpan termsClickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
          openWebPage("https://company.example/regulamin");
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3F3F3F"));
        ds.setFakeBoldText(true);
      }
    };
    ClickableSpan privacyClickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
          openWebPage("https://company.example/polityka-prywatnosci");
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3F3F3F"));
        ds.setFakeBoldText(true);
      }
    };
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its edges.
    ssb.setSpan(termsClickableSpan, termsTextStart, termsTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(privacyClickableSpan, privacyTextStart, privacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.rulesAndPrivacyText.setText(ssb);
    this.rulesAndPrivacyText.setLinksClickable(true);
    // LinkMovementMethod routes touches on the TextView to the ClickableSpan onClick methods;
    // without it the spans are drawn but do not respond.
    this.rulesAndPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void setEnterListener() {
  }

  private void openKeyboard() {
  }

  private void closeKeyboard() {
  }

  private void openWebPage(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  /**
   * Returns the activity itself, which premiumInfoButtonClicked in the presenter casts to
   * PlusActivity to start a purchase.
   */
  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void showLoadingView() {
    if (this.loadingDialog != null) {
      this.loadingDialog.show();
    }
  }

  @Override
  public void hideLoadingView() {
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
    }
  }

  @Override
  public void configView(String price) {
    runOnUiThread(() -> configPremiumButton(price));
  }

  /**
   * Sets the premium button's state. With active premium the small period text depends on the
   * payment method: for store and subscription payments it is price per month plus the trial end
   * date for a Google trial, or price per year otherwise; for prepaid or voucher premium it is the
   * expiry date; for any other method it is empty. Without premium the button offers the price,
   * and a known price also refreshes the legal text.
   */
  private void configPremiumButton(String price) {
    if (this.presenter.isPlusActive()) {
      // Computed once and used both for the period text and for the configAsActivePlus call below.
      boolean isGoogleTrial = PremiumManager.getPremiumType(this) == PremiumType.PLUS_GOOGLE_TRIAL;
      if (this.presenter.getPaymentMethod().equals("google_play") ||
              this.presenter.getPaymentMethod().equals("subscription") ||
              this.presenter.getPaymentMethod().equals("app_gallery")) {

        String googlePlaySmallText = price + " / " + getString(R.string.months) + " "
                + getString(R.string.end_trials_date)
                + " " + PremiumManager.getVoucherExpDateForButton(this);
        String defaultSmallText = price + " / " + getString(R.string.year);

        // Example: price "9.99" without a Google trial gives "9.99 / " followed by the year
        // string; an empty price gives "" in either case, so no period shows before products load.
        String expectedText = !"".equals(price) ? (isGoogleTrial ? googlePlaySmallText : defaultSmallText) : "";

        this.premiumTypeButton.setPeriod(expectedText);
      } else if (this.presenter.getPaymentMethod().equals("prepaid") || PremiumManager.getPremiumType(this) == PremiumType.VOUCHER) {
        String expireDateText = getString(R.string.valid_to) + " " + this.presenter.getExpireDate();
        this.premiumTypeButton.setPeriod(expireDateText);
      } else {
        this.premiumTypeButton.setPeriod("");
      }
      this.premiumTypeButton.configAsActivePlus(this, this.presenter.getPaymentMethod().equals("prepaid"), isGoogleTrial);
    } else {
      // Turns null into an empty string so the isEmpty check below cannot throw.
      if (price == null || price.isEmpty()) {
        price = "";
      }
      this.premiumTypeButton.configAsInActivePlus(price, this);
      // The legal text is rebuilt only once a price is known, since onCreate has already drawn it
      // with an empty one.
      if (!price.isEmpty()) {
        this.setupRulesAndPrivacy(price);
      }
    }
  }

  @Override
  public void closeView() {
    if (getCallingActivity() == null) {
      onBackPressed();
    } else {
      Intent returnIntent = new Intent();
      setResult(Activity.RESULT_OK, returnIntent);
      finish();
    }
  }

  @Override
  public void showTypeVoucherView() {
    this.openKeyboard();
  }

  @Override
  public void hideTypeVoucherView() {
    this.closeKeyboard();
  }

  @Override
  public String getVoucherText() {
    return "";
  }

  @Override
  public void blockVoucherContainer() {
  }

  @Override
  public void unBlockVoucherContainer() {
  }

  @Override
  public void showHuaweiBuy() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(getString(R.string.huawei_inapp_payment_link)));
    startActivity(browserIntent);
  }

  @Override
  public void openGooglePlay() {
    launchMarket();
  }

  @Override
  public void showCancelWebSubscription() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(getString(R.string.web_cancel_plus_link)));
    startActivity(browserIntent);
  }

  @Override
  public void showGooglePlayAccountPremiumInfoDialog() {
    // Dialogs are not created on an activity that is finishing, since its window is going away;
    // the other dialog methods below use the same check.
    if (this.isFinishing()) {
      return;
    }
    new InfoDialog(this, this.noLoggedDialogTitle, googlePlayHasPlusDesc, this.confirmText, false);
  }

  @Override
  public void showNoLoggedInfoDialog() {
    if (this.isFinishing()) {
      return;
    }
    // On confirm it emits SIGN_IN_PRESS to JavaScript and then closes this screen; cancelling does
    // nothing.
    new InfoDialog(this, this.noLoggedDialogTitle, this.noLoggedDesc, this.logInText, true, new InfoDialog.IInfoDialogCallback() {
      @Override
      public void dialogCanceled() {

      }

      @Override
      public void confirmClicked() {
        sendEvent("SIGN_IN_PRESS");

        closeView();
      }
    });

  }

  @Override
  public void showValidateVoucherErrorDialog() {
    if (this.isFinishing()) {
      return;
    }
    new InfoDialog(this, getString(R.string.error_action), getString(R.string.validate_voucher_error_desc), getString(R.string.confirm_text), false);
  }

  @Override
  public void showErrorProductsLoadingDialog() {
  }

  @Override
  public void showBillingSuccessDialog() {
    if (this.isFinishing()) {
      return;
    }
    new InfoDialog(this, getString(R.string.success_action), getString(R.string.purchase_success_desc), getString(R.string.confirm_text), false);
  }

  @Override
  public void showErrorActionPurchaseDialog() {
    if (this.isFinishing()) {
      return;
    }
    new InfoDialog(this, getString(R.string.error_action), getString(R.string.purchase_error_desc), getString(R.string.confirm_text), false);
  }

  @Override
  public void showLoginView() {
    // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task by clearing the
    // activities above it, and this screen finishes so back does not return here.
    Intent intent = new Intent(this, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  private void launchMarket() {
    // If no app can handle the view intent, startActivity throws ActivityNotFoundException, which
    // is shown as a long toast instead of a crash.
    Uri uri = Uri.parse("http://play.google.com/store/account/subscriptions");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, getString(R.string.no_market), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Asks the Huawei IAP client for its subscription management screen for the app's subscription
   * product. The request completes asynchronously, and on success the returned result starts that
   * screen from this activity. A null result is ignored and a failure is only logged, so the user
   * sees nothing in either case.
   */
  private void startHuaweiSubscriptionsIntent() {
    StartIapActivityReq req = new StartIapActivityReq();
    req.setSubscribeProductId(HuaweiInAppPayment.SUBSCRIPTION_PRODUCT);
    req.setType(3);
    Iap.getIapClient(this).startIapActivity(req).addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
      @Override
      public void onSuccess(StartIapActivityResult result) {
        if (result != null) {
          result.startActivity(PlusActivity.this);
        }
      }
    }).addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        Log.e("startIapActivity", "onFailure");
      }
    });
  }

  @Override
  public void openHuaweiSubscriptions() {
    startHuaweiSubscriptionsIntent();
  }

  /**
   * Emits a named event with no payload to JavaScript listeners through RCTDeviceEventEmitter;
   * when React Native has no current context the event is dropped.
   */
  private void sendEvent(String eventName) {
    ReactContext reactContext = getReactContext();
    if (reactContext != null) {
      // Obtain the DeviceEventEmitter
      reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, null);
    }

  }

  private ReactContext getReactContext() {
    // The application object must implement ReactApplication or this cast throws
    // ClassCastException; getCurrentReactContext is null until React Native has created its
    // context.
    ReactHost reactHost = ((ReactApplication) getApplicationContext()).getReactHost();
    if (reactHost != null) {
      return reactHost.getCurrentReactContext();
    } else {
      return null;
    }
  }
}
