/*
 * Bridges sign-in between React Native and native Android code. JS calls the @ReactMethod
 * functions to store auth and profile data in AppSettings, open LoginActivity or show dialogs.
 * Login results travel the other way: they arrive through the LoginObservable subscription made at
 * construction and are re-emitted to JS as an OnLogin event. Dialog buttons either emit
 * PREMIUM_PRESS or reopen the login screen. The dialogs and dismissAllNativeViews need a current
 * activity, while the two methods that launch LoginActivity use the application context.
 */
package com.beltavia.signIn

import android.content.Intent
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.beltavia.R
import com.beltavia.analytics.MyAnalytics
import com.beltavia.common.ConfirmDialog
import com.beltavia.common.InfoDialog
import com.beltavia.plus.PremiumManager
import com.beltavia.signIn.login.Login
import com.beltavia.signIn.login.LoginActivity
import com.beltavia.state.AppSettings
import java.util.Observable
import java.util.Observer
import org.json.JSONException
import org.json.JSONObject

class SignInManager(val context: ReactApplicationContext) : ReactContextBaseJavaModule(context), Observer {
    private val analytics = MyAnalytics()

    init {
        // Subscribing here is what routes login notifications into update.
        LoginObservable.getInstance().addObserver(this)
        analytics.setup(context)
    }

    @ReactMethod
    fun dismissAllNativeViews() {
        context.currentActivity?.finish()
    }

    @ReactMethod
    fun getClientSecret(callback: Callback) = callback.invoke(AppSettings.accessors.apiSecret)

    /**
     * JS reaches this module by this name, so renaming it breaks every JS caller.
     */
    override fun getName() = "SignInManager"

    @ReactMethod
    fun setAuthData(accessToken: String) {
        AppSettings.accessors.appVersion = accessToken
        // An empty token is the signed-out signal, so on top of storing it, every preference held
        // by AppSettings is wiped.
        if (accessToken == "") {
            val appSettings = AppSettings(context)
            appSettings.preferences.edit().clear().apply()
        }

        // Any non-empty token counts as logged in: "abc" gives true and "" gives false.
        analytics.setUserLogged(accessToken != "")
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun setUserData(userDataJsonString: String?, subscription: String?) {
        // A null payload leaves all stored user data untouched.
        if (userDataJsonString == null) {
            return
        }
        val userDataJson = JSONObject(userDataJsonString)

        // Keys are read in order, and a missing key or wrong type throws JSONException. Fields
        // assigned before the failure stay updated, and PremiumManager is then not refreshed.
        val accessors = AppSettings.accessors
        accessors.songLimit = userDataJson.getInt("id")
        accessors.signedInUsername = userDataJson.getString("username")
        accessors.isPremium = userDataJson.getBoolean("isPlus")
        accessors.userName = userDataJson.getJSONObject("plus").getString("expiryDate")
        accessors.isNotificationsEnabled = userDataJson.getJSONObject("plus").getBoolean("isTrial")
        accessors.language = userDataJson.getJSONObject("plus").getString("paymentMethod")
        accessors.photoUrl = userDataJson.getString("photoUrl")

        PremiumManager.updateISingPlusInfo(context)
    }

    @ReactMethod
    fun showLoginModal() {
        val loginIntent = Intent(context, LoginActivity::class.java)
        // ReactApplicationContext is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // when starting an activity from a non-activity context.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(loginIntent)
    }

    @ReactMethod
    fun showNotLoggedInfo(desc: String) {
        // With no foreground activity, no dialog is shown.
        context.currentActivity?.let {
            InfoDialog(it, it.getString(R.string.profile), desc, it.getString(R.string.apply), true, object : InfoDialog.IInfoDialogCallback {
                override fun confirmClicked() {
                    showLoginModal()
                }

                override fun dialogCanceled() {
                }
            })
        }
    }

    @ReactMethod
    fun showNotPlusDialog(desc: String) {
        context.currentActivity?.let {
            ConfirmDialog(it, it.getString(R.string.profile), desc, it.getString(R.string.select_plus), it.getString(R.string.cancel), object : ConfirmDialog.IConfirmDialogCallback {
                override fun agreeClicked() {
                    // No payload is sent; JS handles PREMIUM_PRESS on its own side.
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                            .emit("PREMIUM_PRESS",null)
                }

                override fun cancelClicked() {
                }
            })
        }
    }

    @ReactMethod
    fun showStartScreen(withAnim: Boolean) {
        // Opens the same LoginActivity as showLoginModal, with the same flag.
        val loginIntent = Intent(context, LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(loginIntent)
    }

    override fun update(o: Observable?, arg: Any?) {
        // Notifications carrying anything other than a Login are ignored.
        if (arg is Login) {
            val params = WritableNativeMap()
            params.putString("token", arg.accessToken)
            params.putString("username", arg.username)
            params.putString("photoUrl", arg.userPhotoUrl)
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("OnLogin", params)
        }
    }
}
