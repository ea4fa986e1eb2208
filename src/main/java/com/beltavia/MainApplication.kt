package com.beltavia

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.resources.HuaweiServiceCheck
import com.beltavia.analytics.AnalyticsPackage
import com.beltavia.common.CommonPackage
import com.beltavia.common.MyAppGlideModule
import com.beltavia.common.NetworkChangeReceiver
import com.beltavia.common.PlayerModel
import com.beltavia.feedtabbar.FeedTabBarPackage
import com.beltavia.gesture.GestureExclusionPackage
import com.beltavia.inAppRate.AppReviewPackage
import com.beltavia.profile.bridge.ProfilePackage
import com.beltavia.karaoke.player.KaraokePlayerPackage
import com.beltavia.karaoke.recording.bridge.RecordingPackage
import com.beltavia.plus.InAppPurchasePackage
import com.beltavia.plus.PlusPackage
import com.beltavia.scroll.CustomScrollViewPackage
import com.beltavia.signIn.SignInReactPackage
import com.beltavia.state.AppSettings
import com.facebook.FacebookSdk
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.load
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.jaldarix.StandaloneVideoPlayerPackage
import io.invertase.firebase.app.ReactNativeFirebaseApp

open class MainApplication : Application(), ReactApplication {

    override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        // CustomScrollViewPackage comes before the core package, so its RCTScrollView replaces the core one.
        override fun getPackages(): List<ReactPackage> = listOf(
            CustomScrollViewPackage(),
            MainReactPackage(),
            CommonPackage(),
            AnalyticsPackage(),
            AppReviewPackage(),
            GestureExclusionPackage(),
            FeedTabBarPackage(),
            ProfilePackage(),
            SignInReactPackage(),
            KaraokePlayerPackage(),
            RecordingPackage(),
            PlusPackage(),
            InAppPurchasePackage(),
            StandaloneVideoPlayerPackage(),
        )

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = true

        override val isHermesEnabled: Boolean = true
    }

    override val reactHost: ReactHost
        get() = getDefaultReactHost(applicationContext, reactNativeHost)

    override fun onCreate() {
        super.onCreate()
        AppSettings.getOrCreateInstance(this)
        HuaweiServiceCheck.initialize(this)
        ReactNativeFirebaseApp.setApplicationContext(this)
        PlayerModel.getInstance().setSharedPreferences(getSharedPreferences("PlayerModel", Context.MODE_PRIVATE))
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        FacebookSdk.sdkInitialize(this)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel("ISingNotificationAll", getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
        MyAppGlideModule.initialize(this)
        registerReceiver(NetworkChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        startReactNative()
    }

    /** Loads React Native's native libraries and the new architecture. */
    protected open fun startReactNative() {
        SoLoader.init(this, OpenSourceMergedSoMapping)
        load()
    }
}
