/*
 * Tells apart the two kinds of photo the dialogs handle, avatar and background.
 */
package com.beltavia.profile

enum class PhotoType {
    AVATAR,
    BACKGROUND
}
