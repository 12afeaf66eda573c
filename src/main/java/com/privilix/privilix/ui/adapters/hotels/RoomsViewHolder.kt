/*
 * Binds one expandable room-group row of a hotel's search result: the room name, the number of
 * rates with the room area, the lowest price with the currency, the stay length in nights, and the
 * first photo. fillContent is the entry point and must receive the hotel that contains the group,
 * because the area is looked up in that hotel's room groups by id. It then hands the rates to
 * setVariantsInfo. The two expansion overrides call ParentViewHolder first: setExpanded sets the
 * arrow angle and background directly, and onExpansionToggled plays a 200 ms turn of the arrow.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.os.Build
import android.text.Html
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.hotels.HotelItemSearch
import com.privilix.privilix.entities.hotels.HotelItemSearchRates
import com.privilix.privilix.entities.hotels.HotelItemSearchRoomGroup
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnImageClickListener
import com.privilix.privilix.ui.adapters.hotelRooms.ParentViewHolder
import com.privilix.privilix.utils.OwnUtils

class RoomsViewHolder(itemView: View) : ParentViewHolder(itemView) {

    private val ivContent = itemView.findViewById<ImageView>(R.id.iv_content)
    private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
    private val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
    private val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
    private val tvSize = itemView.findViewById<TextView>(R.id.tv_size)
    private val mArrowExpandImageView = itemView.findViewById<ImageView>(R.id.iv_arrow)

    fun fillContent(
            contentChild: HotelItemSearchRoomGroup,
            hotelItemBooking: HotelItemSearch,
        onImageClickListener: OnImageClickListener,
        checkin: String,
        checkout: String
    ) {
        // Layout params are replaced on every bind: full width, content height, 11 dp side margins
        // and no vertical margins.
        setLayoutParams(itemView)

        tvName.text = contentChild.name_struct?.main_name ?: ""

        // The count covers every rate in the group, for example 3 rates giving "3" plus the plural
        // form that the resources pick for 3.
        val countRates = contentChild.rates.size
        val variantText =
            "$countRates ${tvPrice.context.resources.getQuantityString(R.plurals.hotel_variant_count, countRates)}"

        var sizeText = ""


        // The area is taken from the first group in the hotel whose id matches and whose size is
        // non-empty. If no group matches, sizeText stays empty and only the rate count is shown.
        hotelItemBooking.hotel?.room_groups?.let { roomGroups ->
            for (room in roomGroups) {
                if (room.room_group_id == contentChild.room_group_id) {
                    if (!room.size.isNullOrEmpty()) {
                        // The unit is written as HTML superscript, so the text below must go
                        // through Html.fromHtml instead of being set as plain text.
                        sizeText = ", ${room.size}м<sup><small>2</small></sup>"
                        break
                    }
                }
            }
        }

        // From API 24 the flag-taking overload is used, and below that the single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSize.text = Html.fromHtml(
                variantText + sizeText,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            tvSize.text = Html.fromHtml(variantText + sizeText)
        }

        setVariantsInfo(contentChild.rates, checkin, checkout)


        contentChild.images?.let { images ->
            if (images.isNotEmpty()) {
                // Only the first image is loaded. A "{size}" placeholder in its URL is filled with
                // 240x240, and URLs without it are used as they are.
                var url = images[0]
                if (url.contains("{size}")) {
                    url = url.replace("{size}", "240x240")
                }
                val options = Utils.getGlideOptionsCenterCropKassa(true, true)
                Utils.loadImageWithGlide(
                    ivContent, url, options,
                    R.drawable.balloon_image_placeholder_allcorners
                )
                // A tap passes the whole image list, not just the first URL shown.
                ivContent.setOnClickListener {
                    onImageClickListener.onImageClick(images)
                }
            }
        }

    }

    /**
     * Takes the lowest amount across all payment types of all rates. It expects at least one rate
     * whose first payment type exists, because the currency is read from it with first().
     */
    private fun setVariantsInfo(
        rates: List<HotelItemSearchRates>,
        checkin: String,
        checkout: String
    ) {
        var price = 0f
        val priceList = ArrayList<Float>()
        val currency = rates.first().payment_types.first().show_currency_code ?: ""

        for (rate in rates) {
            for (paymentType in rate.payment_types) {
                // show_amount wins over amount, and a payment type with neither counts as 0. Such
                // a zero would then become the lowest price.
                price = (paymentType.show_amount ?: paymentType.amount)?.toFloat() ?: 0f
                priceList.add(price)
            }
        }
        // Sorted ascending so index 0 is the minimum. For example 5400.7 and 4200.0 give "4200",
        // and toInt drops any fraction.
        priceList.sort()


        tvPrice.text =
            "${priceList[0].toInt()} ${OwnUtils.getCurrency(currency)}"

        // The night count also picks the plural form of the label, so both words must agree with
        // countDays.
        val countDays = DateHelper.getCountOfDays(checkin, checkout)
        tvCount.text =
            "${tvCount.context.getString(R.string.for_period)} $countDays ${tvPrice.context.resources.getQuantityString(
                R.plurals.hotel_night_count,
                countDays
            )}"
    }

    private fun setLayoutParams(view: View) {
        val linearLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        linearLayoutParams.leftMargin = ConverterHelper.getPxFromDp(view.context, 11)
        linearLayoutParams.rightMargin = ConverterHelper.getPxFromDp(view.context, 11)
        linearLayoutParams.bottomMargin = ConverterHelper.getPxFromDp(view.context, 0)
        linearLayoutParams.topMargin = ConverterHelper.getPxFromDp(view.context, 0)

        view.layoutParams = linearLayoutParams
    }

    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        // Sets the final state with no animation: 180° and the opened background when expanded,
        // and 0° and the room background when collapsed.
        if (expanded) {
            mArrowExpandImageView.rotation = ROTATED_POSITION
            itemView.setBackgroundResource(R.drawable.balloon_bg_hotel_item_opened)
        } else {
            mArrowExpandImageView.rotation = INITIAL_POSITION
            itemView.setBackgroundResource(R.drawable.balloon_bg_hotel_room)
        }
    }

    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)
        val rotateAnimation: RotateAnimation
        if (expanded) {
            // Both branches end at 0° and start at ±180°, turning about the arrow's own centre.
            rotateAnimation = RotateAnimation(
                ROTATED_POSITION,
                INITIAL_POSITION,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
            )
        } else {
            rotateAnimation = RotateAnimation(
                -ROTATED_POSITION,
                INITIAL_POSITION,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
            )
        }

        rotateAnimation.duration = 200
        // fillAfter keeps the last frame once the animation ends, instead of snapping back.
        rotateAnimation.fillAfter = true
        mArrowExpandImageView.startAnimation(rotateAnimation)
    }

    companion object {
        private const val INITIAL_POSITION = 0.0f
        private const val ROTATED_POSITION = 180f
    }
}
