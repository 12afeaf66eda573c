/*
 * Carries the navigation arguments of the plane-info screen and converts them to and from a Bundle
 * under the keys searchId, untilDate, passengers and price. toBundle writes all four values.
 * fromBundle reads them back, uses defaults for the three optional keys and fails when price is
 * absent.
 */
package com.privilix.privilix.ui.fragments.aviasales.ticket

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Only price has no default, so every caller must supply it.
 */
data class AviasalesTicketPlaneInfoFragmentArgs(
  val searchId: String = "",
  val untilDate: Long = -1L,
  val passengers: String = "",
  val price: Float
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("searchId", this.searchId)
    result.putLong("untilDate", this.untilDate)
    result.putString("passengers", this.passengers)
    result.putFloat("price", this.price)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AviasalesTicketPlaneInfoFragmentArgs {
      // Sets the bundle's class loader to this class's loader before any values are read.
      bundle.classLoader = AviasalesTicketPlaneInfoFragmentArgs::class.java.classLoader
      val __searchId : String
      // A present key holding null is rejected rather than replaced by the default, since the
      // field is a non-null String. Only an absent key yields the default.
      if (bundle.containsKey("searchId")) {
        __searchId = bundle.getString("searchId") ?:
            throw IllegalArgumentException("Argument \"searchId\" is marked as non-null but was passed a null value.")
      } else {
        __searchId = ""
      }
      val __untilDate : Long
      if (bundle.containsKey("untilDate")) {
        __untilDate = bundle.getLong("untilDate")
      } else {
        __untilDate = -1L
      }
      val __passengers : String
      if (bundle.containsKey("passengers")) {
        __passengers = bundle.getString("passengers") ?:
            throw IllegalArgumentException("Argument \"passengers\" is marked as non-null but was passed a null value.")
      } else {
        __passengers = ""
      }
      val __price : Float
      // Price has no fallback, so a bundle without it throws IllegalArgumentException.
      if (bundle.containsKey("price")) {
        __price = bundle.getFloat("price")
      } else {
        throw IllegalArgumentException("Required argument \"price\" is missing and does not have an android:defaultValue")
      }
      return AviasalesTicketPlaneInfoFragmentArgs(__searchId, __untilDate, __passengers, __price)
    }
  }
}
