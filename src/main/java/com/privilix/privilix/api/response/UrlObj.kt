/*
 * Holds one nullable URL string read from JSON, lets it travel through an Android Parcel, and
 * turns it into the domain Url model.
 */
package com.privilix.privilix.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.privilix.privilix.domain.model.Url

data class UrlObj(@SerializedName("url") val url: String?): Parcelable {

    /**
     * Reads back the single string that writeToParcel writes; a null url round-trips as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UrlObj> {
        override fun createFromParcel(parcel: Parcel): UrlObj {
            return UrlObj(parcel)
        }

        override fun newArray(size: Int): Array<UrlObj?> {
            return arrayOfNulls(size)
        }
    }

    fun transform(): Url {
        return Url(url = url)
    }

}
