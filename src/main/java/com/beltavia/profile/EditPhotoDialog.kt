/*
 * Shows a dialog with no title and a clear background where the user picks which photo to edit,
 * avatar or background, or cancels. Picking an option closes this dialog and then opens a
 * PhotoOptionsDialog for that photo type.
 */
package com.beltavia.profile

import com.beltavia.databinding.DialogEditPhotoBinding
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

class EditPhotoDialog(context: Context) : Dialog(context) {

    init {
        val binding = DialogEditPhotoBinding.inflate(layoutInflater)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The title feature must be requested before setContentView below, because Android refuses
        // it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(binding.root)

        // Converts 280 dp to pixels, so at density 2.0 the width is 560 px.
        val width = (280 * context.resources.displayMetrics.density).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.avatarOption.setOnClickListener {
            dismiss()
            PhotoOptionsDialog(context, PhotoType.AVATAR, true).show()
        }

        binding.backgroundOption.setOnClickListener {
            dismiss()
            PhotoOptionsDialog(context, PhotoType.BACKGROUND, true).show()
        }

        binding.cancelButton.setOnClickListener {
            dismiss()
        }
    }
}
