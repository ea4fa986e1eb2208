package com.beltavia.profile

import android.os.Parcel
import android.os.Parcelable

/**
 * A width and height in floats that can go into a Parcel, as Transformation needs.
 */
class SizeF(
    var width: Float = 0f,
    var height: Float = 0f
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readFloat(), parcel.readFloat())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SizeF> {
        override fun createFromParcel(parcel: Parcel): SizeF {
            return SizeF(parcel)
        }

        override fun newArray(size: Int): Array<SizeF?> {
            return arrayOfNulls(size)
        }
    }
}
