/*
 * Pairs a photo type with the URL of the photo to crop.
 */
package com.beltavia.profile

data class CropImageData(
    val type: PhotoType,
    val photoUrl: String
)
