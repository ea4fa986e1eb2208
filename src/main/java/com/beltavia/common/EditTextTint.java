package com.beltavia.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

/**
 * Gives an EditText's underline and text cursor one colour.
 */
public class EditTextTint {

    public static void applyColor(EditText editText, int color) throws EditTextTintError {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new EditTextTintError("The cursor colour needs API 29");
        }
        editText.setBackgroundTintList(ColorStateList.valueOf(color));
        Drawable cursor = editText.getTextCursorDrawable();
        if (cursor == null) {
            throw new EditTextTintError("No text cursor drawable");
        }
        cursor.setTint(color);
        editText.setTextCursorDrawable(cursor);
    }

    public static class EditTextTintError extends Exception {
        public EditTextTintError(String message) {
            super(message);
        }
    }
}
