/*
 * Gives JavaScript a PlusManager module that reports HuaweiServiceCheck.isHuaweiDevice() and opens
 * PlusActivity.
 */
package com.beltavia.plus

import android.content.Intent
import app.resources.HuaweiServiceCheck
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.beltavia.codegen.NativePlusManagerSpec

@ReactModule(name = "PlusManager")
class PlusManager(val context: ReactApplicationContext) : NativePlusManagerSpec(context) {

    /**
     * Constants are read once by JavaScript as "isHuawei"; getIsHuawei re-runs the same check on
     * each call.
     */
    override fun getConstants(): MutableMap<String, Any> {
        return mutableMapOf("isHuawei" to HuaweiServiceCheck.isHuaweiDevice())
    }

    override fun getIsHuawei(): Boolean {
        return HuaweiServiceCheck.isHuaweiDevice()
    }

    override fun showPlusScreen() {
        // PlusActivity.isPresented guards against opening a second copy of the screen.
        if (!PlusActivity.isPresented) {
            // FLAG_ACTIVITY_NEW_TASK is needed because this context is not an Activity, and
            // Android requires the flag when starting an activity from such a context.
            val intent = Intent(context, PlusActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
