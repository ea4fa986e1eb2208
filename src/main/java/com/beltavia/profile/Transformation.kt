/*
 * Holds a size and a crop rectangle that can travel through a Parcel and be rescaled to another
 * size.
 */
package com.beltavia.profile

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

class Transformation(
    var size: SizeF = SizeF(),
    var crop: RectF = RectF()
) : Parcelable {

    /**
     * Reads size then crop, the same order writeToParcel writes them, and a null entry throws
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<SizeF>(SizeF::class.java.classLoader)!!,
        parcel.readParcelable<RectF>(RectF::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(size, flags)
        parcel.writeParcelable(crop, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Scales every crop edge by stored width over the given width, so stored 1000 and given 500
     * give ratio 2 and left 50 becomes 100.
     */
    fun forSize(size: SizeF): RectF {
        val ratio = this.size.width / size.width
        return RectF(
            crop.left * ratio,
            crop.top * ratio,
            crop.right * ratio,
            crop.bottom * ratio
        )
    }

    /**
     * True when the crop has no area, since RectF.isEmpty checks left >= right or top >= bottom.
     */
    fun isEmpty(): Boolean {
        return crop.isEmpty
    }

    companion object CREATOR : Parcelable.Creator<Transformation> {
        override fun createFromParcel(parcel: Parcel): Transformation {
            return Transformation(parcel)
        }

        override fun newArray(size: Int): Array<Transformation?> {
            return arrayOfNulls(size)
        }
    }
}
