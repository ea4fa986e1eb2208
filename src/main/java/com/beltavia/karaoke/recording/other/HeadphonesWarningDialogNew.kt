/*
 * Builds its content from a layout binding and shows itself from the constructor, so creating an
 * instance is enough to display it. The close button dismisses it.
 */
package com.beltavia.karaoke.recording.other

import com.beltavia.databinding.HeadphonesWarningBinding
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.beltavia.common.LayoutUtil

class HeadphonesWarningDialogNew(context: Context) : Dialog(context) {

    init {
        val binding = HeadphonesWarningBinding.inflate(this.layoutInflater)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires the window feature to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)

        // Clips children to the container's outline, so content stays inside the background's
        // shape.
        binding.container.clipToOutline = true
        binding.titleText.typeface = LayoutUtil.getBoldTypeFace(context)
        binding.bodyText.typeface = LayoutUtil.getRegularTypeFace(context)
        binding.footerText.typeface = LayoutUtil.getBoldTypeFace(context)

        binding.closeButton.setOnClickListener {
            dismiss()
        }

        show()
    }
}
