/*
 * Bridges React Native to the native profile-photo flow and hands the cropped result back to
 * JavaScript. A JS call to addAvatarDialog or showChangePhotoDialog stores its callback in
 * didUpdate and shows a dialog on the current activity. A successful gallery result carrying
 * either request code starts CropActivity with the picked URI and photo type. CropImageObservable
 * then notifies update, which calls the stored callback once and clears it. Observers are
 * registered in init, and the crop observer is removed again in onHostDestroy.
 */
package com.beltavia.profile.bridge

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.beltavia.codegen.NativeProfileManagerSpec
import com.beltavia.profile.CropActivity
import com.beltavia.profile.CropImageData
import com.beltavia.profile.CropImageObservable
import com.beltavia.profile.EditPhotoDialog
import com.beltavia.profile.PhotoOptionsDialog
import com.beltavia.profile.PhotoType
import java.util.Observable
import java.util.Observer

@ReactModule(name = "ProfileManager")
class ProfileManager(
     val context: ReactApplicationContext
) : NativeProfileManagerSpec(context), ActivityEventListener, LifecycleEventListener, Observer {
    
    /**
     * onActivityResult matches these codes: the avatar code maps to PhotoType.AVATAR, and the
     * other matching code maps to BACKGROUND.
     */
    val SELECT_AVATAR_PHOTO_FROM_GALLERY_REQUEST_CODE: Int = 9999
    val SELECT_BACKGROUND_PHOTO_FROM_GALLERY_REQUEST_CODE: Int = 9998

    init {
        context.addActivityEventListener(this)
        context.addLifecycleEventListener(this)
        CropImageObservable.getInstance().addObserver(this)
    }

    private var avatarDialog: PhotoOptionsDialog?= null
    /**
     * Kept until the new photo is published. Both dialogs share this field, so the latest call's callback
     * wins.
     */
    private var didUpdate:Callback? = null
    private var dialog:EditPhotoDialog? = null

    /**
     * While the previous avatar dialog is still showing, the call returns early, so the stored
     * callback is not replaced and no second dialog opens.
     */
    override fun addAvatarDialog(didUpdate: Callback) {
        avatarDialog?.let {
            if (it.isShowing) return
        }

        this.didUpdate = didUpdate

        context.currentActivity?.let {
            avatarDialog = PhotoOptionsDialog(it, PhotoType.AVATAR, false)
        }
        // With no current activity no new dialog is built, so this shows whichever earlier dialog
        // is held, if any.
        avatarDialog?.show()
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and results carrying any other request code are ignored.
        if (resultCode == Activity.RESULT_OK &&
            (requestCode == SELECT_AVATAR_PHOTO_FROM_GALLERY_REQUEST_CODE || 
            requestCode == SELECT_BACKGROUND_PHOTO_FROM_GALLERY_REQUEST_CODE)) {
                
            // This is null when the result has no data, and it is passed on to CropActivity
            // unchanged.
            val selectedUri = data?.data
            val photoType = if (requestCode == SELECT_AVATAR_PHOTO_FROM_GALLERY_REQUEST_CODE) PhotoType.AVATAR else PhotoType.BACKGROUND

            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra(CropActivity.PICTURE_URI_KEY, selectedUri)
            intent.putExtra(CropActivity.PHOTO_TYPE_KEY, photoType)
            // The module starts the activity from the React application context, not from an
            // Activity, so Android requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        
    }

    override fun onHostResume() {
        
    }

    override fun onHostPause() {
        
    }

    override fun onHostDestroy() {
        CropImageObservable.getInstance().removeObserver(this)
    }

    override fun showChangePhotoDialog(didUpdate: Callback) {

        dialog?.let {
            if (it.isShowing) return
        }
        
        this.didUpdate = didUpdate

        context.currentActivity?.let {
            dialog = EditPhotoDialog(it)
        }
        dialog?.show()
    }

    /**
     * Any argument that is not CropImageData is ignored. The callback receives the photo URL and
     * true only for an avatar. It is cleared afterwards because a React Native callback may be
     * invoked only once.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (arg is CropImageData) {
            didUpdate?.invoke(arg.photoUrl, arg.type == PhotoType.AVATAR)
            didUpdate = null
        }   
     }
}
