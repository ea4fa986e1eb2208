/*
 * Thin wrapper over Firebase Analytics that turns string maps into Bundles for events, screen
 * views and a login user property. Firebase is reached only when a context has been set and
 * HuaweiServiceCheck reports Google services available; otherwise every call does nothing.
 */
package com.beltavia.analytics

import app.resources.HuaweiServiceCheck

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class MyAnalytics() {

    private var context: Context? = null

    /**
     * Evaluated once, on first use: if that happens before setup or without Google services, the
     * value stays null for the life of this instance.
     */
    private val firebaseAnalytics: FirebaseAnalytics? by lazy {
        context?.takeIf { HuaweiServiceCheck.isGoogleServicesAvailable() }?.let { FirebaseAnalytics.getInstance(it) }
    }

    fun setup(context: Context) {
        this.context = context
    }

    fun logEvent(name: String, params: Map<String, String>) {
        val bundle = Bundle().apply {
            params.forEach { (key, value) -> putString(key, value) }
        }
        firebaseAnalytics?.logEvent(name, bundle)
    }

    fun logScreen(name: String, params: Map<String, String>) {
        val bundle = Bundle().apply {
            // The screen name fills both the screen name and screen class; caller params are added
            // after, so a param with either key overrides it.
            putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, name)
            params.forEach { (key, value) -> putString(key, value) }
        }
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    fun setUserLogged(isLogged: Boolean) {
        firebaseAnalytics?.setUserProperty("isLoggedIn", if (isLogged) "true" else "false")
    }

    companion object {
        fun initialize() {
        }
    }
}
