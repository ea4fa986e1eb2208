/*
 * Shows a dialog for getting a new avatar or background photo from the camera or the gallery,
 * removing the current one, or cancelling. The constructor inflates the layout, binds the views
 * with ButterKnife, picks the title, wires the handlers and then shows itself, so constructing an
 * instance is enough to display it. The camera option opens TakePictureActivity with the photo
 * type. The gallery option opens a chooser whose result, marked with a request code for that photo
 * type, returns to the hosting Activity. Removal runs DeletePhotoTask and then publishes an empty
 * path through CropImageObservable.
 */
package com.beltavia.profile;

import com.beltavia.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

public class PhotoOptionsDialog extends Dialog {

    /**
     * The host's onActivityResult uses these codes to tell whether the picked image is meant for
     * the avatar or the background.
     */
    final int SELECT_AVATAR_PHOTO_FROM_GALLERY_REQUEST_CODE = 9999;
    final int SELECT_BACKGROUND_PHOTO_FROM_GALLERY_REQUEST_CODE = 9998;

    interface Listener{

    }

    @BindView(R.id.photo_options_title)
    TextView titleTextView;

    @BindString(R.string.change_avatar)
    String changeAvatarTitle;

    @BindString(R.string.add_avatar)
    String addAvatarTitle;

    @BindString(R.string.change_background)
    String changeBackgroundTitle;

    @BindView(R.id.photo_options_camera_container)
    RelativeLayout cameraContainer;

    @BindView(R.id.photo_options_gallery_container)
    RelativeLayout galleryContainer;

    @BindView(R.id.photo_options_remove_container)
    RelativeLayout removeContainer;

    @BindView(R.id.photo_options_cancel_container)
    RelativeLayout cancelContainer;

    private PhotoType photoType;
    private Context context;
    private Boolean isRemoveOption;

    public PhotoOptionsDialog(Context context, PhotoType photoType, Boolean isRemoveOption) {
        super(context);
        this.context = context;

        // Without a window the constructor returns here, so the views are unbound, photoType is
        // null and the dialog is never shown.
        if(getWindow() == null) return;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_options);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        this.photoType = photoType;
        this.isRemoveOption = isRemoveOption;

        // For the avatar, having a photo to remove means "change" and otherwise "add"; the
        // background always gets the change title. isRemoveOption is unboxed here, so it must not
        // be null.
        titleTextView.setText(photoType == PhotoType.AVATAR ? (isRemoveOption ? changeAvatarTitle : addAvatarTitle) : changeBackgroundTitle);

        init();

        show();
    }



    private void init(){
        cameraContainer.setOnClickListener(view -> {
            dismiss();
            Intent intent = new Intent(getContext(), TakePictureActivity.class);
            intent.putExtra(TakePictureActivity.PHOTO_TYPE_KEY, photoType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });

        galleryContainer.setOnClickListener(view -> {
            dismiss();

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            int requestCode = (photoType == PhotoType.AVATAR ? SELECT_AVATAR_PHOTO_FROM_GALLERY_REQUEST_CODE : SELECT_BACKGROUND_PHOTO_FROM_GALLERY_REQUEST_CODE);
            ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        });

        // Unboxed again here, and this decides whether the remove row is shown and wired at all.
        if(isRemoveOption){
            removeContainer.setVisibility(View.VISIBLE);

            removeContainer.setOnClickListener(view -> {
                removePhoto(photoType);
                dismiss();
            });
        }else {
            removeContainer.setVisibility(View.GONE);
        }


        cancelContainer.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void removePhoto(PhotoType photoType){
        new DeletePhotoTask(context, photoType, deleted -> {
            // The callback does not read the deleted flag; whenever the task calls back, it
            // publishes an empty path for this dialog's photo type.
            CropImageObservable.getInstance().updateValue(new CropImageData(this.photoType, ""));
        }).execute();
    }


}
