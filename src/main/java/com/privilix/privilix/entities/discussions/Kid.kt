/*
 * Passes a child's record between screens, either as a Parcelable or as a Serializable. The Parcel
 * path writes and reads seven values in one fixed order, so the secondary constructor and
 * writeToParcel must always be changed together.
 */
package com.privilix.privilix.entities.discussions

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A child of the user. isSelected is screen state only and is not sent anywhere.
 */
data class Kid(
    val id: Long,
    val name: String?,
    val birthday: String?,
    val diseases: String?,
    val gender: String,
    val disabled: Boolean
) : Parcelable, Serializable {

    /**
     * Because it is declared in the class body, the data-class equals, hashCode, toString and copy
     * ignore it, and a copy starts unselected.
     */
    var isSelected: Boolean = false

    val selected: Boolean
        get() = isSelected

    /**
     * Reads in the same order writeToParcel writes. A null gender comes back as an empty string,
     * because gender is not nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    ) {
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(birthday)
        parcel.writeString(diseases)
        parcel.writeString(gender)
        parcel.writeByte(if (disabled) 1 else 0)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Kid> {
        override fun createFromParcel(parcel: Parcel): Kid {
            return Kid(parcel)
        }

        override fun newArray(size: Int): Array<Kid?> {
            return arrayOfNulls(size)
        }
    }
}
