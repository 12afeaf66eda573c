/*
 * Builds filter panels in code: one for hotels, one for events and one for places on the kassa
 * screens. Each public builder stacks its sections from top to bottom in the order of its addView
 * calls. Each section comes from a private helper that returns a new view tree. Nothing here
 * attaches listeners, adapters or saved state. Callers reach the controls afterwards through the
 * resource ids set here: the star and service checkboxes, the price seekbar and its text, the sort
 * radio groups and the collapsible lists, which start hidden.
 */
package com.privilix.privilix.customView.appViews

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.privilix.privilix.R
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.Utils

/**
 * Holds no state, so every call creates new views for the given context. Repeated calls give
 * independent trees that carry the same ids, and a returned view can be added to only one parent.
 */
object FiltersViews {

    fun getHotelFilterItem(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = ConverterHelper.getPxFromDp(context, 20)
        }
        content.apply {
            // The sort block comes first. Its radio buttons all start unchecked, so no sort order
            // is selected until the caller or the user checks one.
            addView(getFilterTitle(context, R.string.hotel_sort))
            addView(getRadioGroupSort(context))

            addView(getFilterTitle(context, R.string.hotel_price))
            // The price text and the seekbar are separate siblings with separate ids,
            // tv_range_price and seek_bar_price. Nothing here links them, so the caller must
            // update the text when the range moves.
            addView(getFilterPriceText(context))
            addView(getFilterPriceSeekbar(context))

            addView(getFilterTitle(context, R.string.hotel_stars_count))
            addView(getLayoutStars(context))

            addView(getFilterTitle(context, R.string.hotel_booking_services))
            addView(getLayoutBooking(context))

            addView(getFilterTitle(context, R.string.hotel_meal))
            addView(getLayoutMeal(context))

            addView(getFilterTitle(context, R.string.hotel_pay))
            addView(getLayoutPay(context))

            addView(getFilterTitle(context, R.string.hotel_services_list))
            addView(getLayoutServices(context))

            addView(getFilterTitle(context, R.string.hotel_type_placement))
            addView(getLayoutType(context))
        }
        return content
    }

    /**
     * Builds a vertical list of six rows: five star-image rows from 5 down to 1, then a text row
     * for hotels without stars. A separator goes between rows but not after the last. Checkbox ids
     * run opposite to the star count: the 5-star row gets checkBox1, the 1-star row gets checkBox5
     * and the no-stars row gets checkBox6. Code that reads these ids has to follow this mapping.
     */
    private fun getLayoutStars(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_VERTICAL
        // The 16dp side padding insets every row and separator from the edges, while the
        // accent-white background still spans the full width.
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.apply {
            addView(getLayoutFilterStars(context, 5, R.id.checkBox1))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterStars(context, 4, R.id.checkBox2))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterStars(context, 3, R.id.checkBox3))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterStars(context, 2, R.id.checkBox4))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterStars(context, 1, R.id.checkBox5))
            addView(CommonViews.getSeparatorView(context))

            // The no-stars row is a text checkbox row, so it has a written label where the other
            // rows show a star image.
            addView(getLayoutFilterTextCheckbox(context, R.id.checkBox6, R.string.hotel_stars_count_0))
        }
        return content
    }

    /**
     * Uses the same container setup as getLayoutStars, and only the rows differ. A change to the
     * padding, background or gravity of one section block has to be repeated in the other five
     * block builders to keep the sections alike.
     */
    private fun getLayoutBooking(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.apply {
            // These are two independent CheckBoxes, so unlike the sort radio group both can be
            // checked at once.
            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxWithoutCard, R.string.hotel_booking_without_card))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxFreeCancel, R.string.hotel_booking_free_cancel))
        }
        return content
    }

    private fun getLayoutMeal(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.apply {
            // Each meal option is its own CheckBox, so several meal plans can be checked together.
            // How a combination is read is left to the code that reads these ids.
            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxBreakfast, R.string.hotel_breakfast))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxPansion, R.string.hotel_polupansion))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxFullPansion, R.string.hotel_pansion))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxAllInclusive, R.string.hotel_all_inclusive))

        }
        return content
    }

    private fun getLayoutPay(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.apply {
            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxPaymentNow, R.string.hotel_pay_now))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxPaymentHotel, R.string.hotel_pay_in_hotel))
        }
        return content
    }

    private fun getLayoutServices(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.apply {
            // Seven amenity rows sit between six separators. A new row needs a separator added
            // before it, because no separator follows the last row.
            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxFreeInternet, R.string.hotel_free_internet))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxParking, R.string.hotel_parking))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxTransfer, R.string.hotel_transfer))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxSwimmingPool, R.string.hotel_swimming_pool))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxFitness, R.string.hotel_fitness))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxSpa, R.string.hotel_spa))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxBar, R.string.hotel_bar))
        }
        return content
    }

    private fun getLayoutType(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.apply {
            // Each row passes its checkbox id and its label string together, so the two must stay
            // paired when rows are added or reordered.
            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxHotel, R.string.hotel_type_hotel))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxHostel, R.string.hotel_type_hostel))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxApartment, R.string.hotel_type_apartment))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxHouse, R.string.hotel_type_home))
            addView(CommonViews.getSeparatorView(context))

            addView(getLayoutFilterTextCheckbox(context, R.id.checkBoxKemping, R.string.hotel_type_camping))
        }
        return content
    }

    /**
     * Builds a section heading with 20sp text in dinpromedium.otf, 30dp above and 10dp below. Its
     * 16dp side margins line up with the 16dp padding of the blocks. Headings get -1 in the slot
     * where getFilterPriceText passes R.id.tv_range_price, so a heading that must be found later
     * needs a real id there.
     */
    private fun getFilterTitle(context: Context, title: Int): TextView {
        return MainViews.getTextView(context,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ConverterHelper.getPxFromDp(context, 30)
                bottomMargin = ConverterHelper.getPxFromDp(context, 10)

                leftMargin = ConverterHelper.getPxFromDp(context, 16)
                rightMargin = ConverterHelper.getPxFromDp(context, 16)
            },
            -1, 20f,
            R.color.colorBlack, false, 0f,
            -1,
            -1,
            false, title, "dinpromedium.otf",
            false)
    }

    /**
     * Gets the fixed id R.id.radioGroup, the same id that getRadioGroupEventSort uses, so a lookup
     * on a tree holding both returns the first match. The separators are plain children of the
     * group. RadioGroup tracks checked state only for its RadioButton children, so the separators
     * do not affect single selection.
     */
    private fun getRadioGroupSort(context: Context): RadioGroup {
        val content = RadioGroup(context)
        content.id = R.id.radioGroup
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.setPadding(
            ConverterHelper.getPxFromDp(context, 16),
            0,
            ConverterHelper.getPxFromDp(context, 16),
            0
        )
        content.apply {
            addView(getRadioButton(context, R.id.radioButtonPriceHigh, R.string.hotel_sort_price_AZ))
            addView(CommonViews.getSeparatorView(context))

            addView(getRadioButton(context, R.id.radioButtonPriceLow, R.string.hotel_sort_price_ZA))
            addView(CommonViews.getSeparatorView(context))

            addView(getRadioButton(context, R.id.radioButtonRating, R.string.hotel_sort_rating))
        }
        return content
    }

    /**
     * Shared by both sort groups. The RTL layout direction moves the button drawable to the right
     * end. TEXT_ALIGNMENT_TEXT_START follows the text's own direction instead of the view's, so
     * left-to-right labels stay at the left. Both checkbox builders use the same pattern.
     */
    private fun getRadioButton(context: Context, id: Int, title: Int): RadioButton {
        val content = RadioButton(context)
        content.setTypeface(Utils.getTypeface(context, "dinpromedium.otf"))
        content.textSize = 16f
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START
            weight = 1f
        }
        content.id = id
        content.text = context.getString(title)
        content.isChecked = false
        // The 18dp vertical padding sits on the button itself here, whereas the checkbox rows put
        // theirs on the wrapping LinearLayout.
        content.setPadding(0, ConverterHelper.getPxFromDp(context, 18), 0, ConverterHelper.getPxFromDp(context,18))

        // The text colour comes from a colour state list, so it can follow the button's state. The
        // !! throws a NullPointerException if the lookup returns null.
        content.setTextColor(ContextCompat.getColorStateList(context, R.color.filter_text_color_selector)!!)

        content.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_START
        // Clearing the default background lets the parent group's accent-white fill show through.
        content.background = null

        content.layoutDirection = View.LAYOUT_DIRECTION_RTL
        content.setButtonDrawable(R.drawable.checkbox_selector)
        return content
    }

    /**
     * The starting label comes from R.string.hotel_price_100. The id tv_range_price lets the
     * caller replace it with the chosen range. Margins are 6dp above, 18dp below and 16dp at the
     * sides.
     */
    private fun getFilterPriceText(context: Context): TextView {
        return MainViews.getTextView(context,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ConverterHelper.getPxFromDp(context, 6)
                bottomMargin = ConverterHelper.getPxFromDp(context, 18)

                leftMargin = ConverterHelper.getPxFromDp(context, 16)
                rightMargin = ConverterHelper.getPxFromDp(context, 16)
            },
            R.id.tv_range_price, 16f,
            R.color.colorBlack, false, 0f,
            -1,
            -1,
            false, R.string.hotel_price_100, "dinpromedium.otf",
            false)
    }

    /**
     * Builds a two-thumb range seekbar. No minimum, maximum or start values are set here, so the
     * library's defaults apply unless the caller sets them. Both thumbs use icon_filter_count in
     * the normal and highlighted states, so pressing a thumb does not change its look. The side
     * margins are 9dp instead of the 16dp used by the other sections.
     */
    private fun getFilterPriceSeekbar(context: Context): CrystalRangeSeekbar {
        val content = CrystalRangeSeekbar(context)
        content.id = R.id.seek_bar_price
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = ConverterHelper.getPxFromDp(context, 9)
            rightMargin = ConverterHelper.getPxFromDp(context, 9)
        }

        content.setBarColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.setBarHighlightColor(ContextCompat.getColor(context, R.color.colorRed))
        content.setCornerRadius(10f)

        content.setDataType(2)


        content.setLeftThumbDrawable(R.drawable.icon_filter_count)
        content.setRightThumbDrawable(R.drawable.icon_filter_count)

        content.setLeftThumbHighlightDrawable(R.drawable.icon_filter_count)
        content.setRightThumbHighlightDrawable(R.drawable.icon_filter_count)
        return content
    }

    /**
     * Builds a row of a star image and an unlabelled checkbox. num picks one of five star
     * drawables and the matching image id. For example, num = 3 adds star_3_inactive with id
     * iv_star3, then the checkbox with the given id. A num outside 1..5 matches no branch, so the
     * row holds only the checkbox.
     */
    private fun getLayoutFilterStars(context: Context, num: Int, id: Int): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.setPadding(0, ConverterHelper.getPxFromDp(context, 18), 0, ConverterHelper.getPxFromDp(context, 18))
        when(num) {
            5 -> {
                content.addView(getStarImage(context, R.drawable.star_5_inactive, R.id.iv_star5))
            }
            4 -> {
                content.addView(getStarImage(context, R.drawable.star_4_inactive, R.id.iv_star4))
            }
            3 -> {
                content.addView(getStarImage(context, R.drawable.star_3_inactive, R.id.iv_star3))
            }
            2 -> {
                content.addView(getStarImage(context, R.drawable.star_2_inactive, R.id.iv_star2))
            }
            1 -> {
                content.addView(getStarImage(context, R.drawable.star_1_inactive, R.id.iv_star1))
            }
        }
        // The checkbox is added after the image, so its weight of 1 fills the rest of the row and
        // its drawable sits at the right end.
        content.addView(getCheckboxStar(context, id))
        return content
    }

    /**
     * Builds a wrap-content image with a 4.2dp gap to its right, using a float dp value.
     */
    private fun getStarImage(context: Context, img: Int, id: Int): ImageView {
        return MainViews.getImageView(context,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = ConverterHelper.getPxFromDp(context, 4.2f)
            }, id, img)
    }

    /**
     * Matches getCheckbox but has no text, typeface or text colour, because the star image beside
     * it acts as the label.
     */
    private fun getCheckboxStar(context: Context, idCheckbox: Int): CheckBox {
        val content = CheckBox(context)
        content.id = idCheckbox
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
        content.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_START
        content.background = null

        content.layoutDirection = View.LAYOUT_DIRECTION_RTL
        content.setButtonDrawable(R.drawable.checkbox_selector)
        return content
    }

    /**
     * Builds a labelled checkbox with 16sp black dinpromedium.otf text and the checkbox_selector
     * drawable, placed at the right by the RTL direction. MATCH_PARENT width with weight 1
     * stretches it across the row, so a tap anywhere on the row toggles it.
     */
    private fun getCheckbox(context: Context, idCheckbox: Int, title: Int): CheckBox {
        val content = CheckBox(context)
        content.id = idCheckbox
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
        content.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_START
        content.background = null
        content.setTypeface(Utils.getTypeface(context, "dinpromedium.otf"))

        content.layoutDirection = View.LAYOUT_DIRECTION_RTL
        content.setButtonDrawable(R.drawable.checkbox_selector)

        content.text = context.getString(title)
        content.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        content.textSize = 16f
        return content
    }

    /**
     * Wraps one checkbox so that the row carries the 18dp vertical padding and the accent-white
     * background, the same as the star rows.
     */
    private fun getLayoutFilterTextCheckbox(context: Context, idCheckbox: Int, textId: Int): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite))
        content.setPadding(0, ConverterHelper.getPxFromDp(context, 18), 0, ConverterHelper.getPxFromDp(context, 18))
        content.addView(getCheckbox(context, idCheckbox, textId))
        return content
    }

    //kassa

        @JvmStatic
        fun getKassaEventFilterItem(context: Context): LinearLayout {
        // Builds the event panel in this order: genre header, hidden genre list, age header,
        // hidden age list, then the sort header and sort radio group. Both lists start GONE and
        // nothing here toggles them, so the caller has to change their visibility, for example by
        // finding ll_filters_genre_list and ll_filters_age_list. @JvmStatic lets Java call this as
        // a static method.
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_events
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ConverterHelper.getPxFromDp(context, 16)
        }
        // Uses pure white (color_white_ffffff), not the accent white of the hotel blocks. The
        // header rows and the sort group set no background of their own, so this fill shows behind
        // them.
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff))



            content.apply {
                addView(getLayoutGenresTitle(context))
                // The genre separator sits outside the genre list and stays visible while the list
                // is hidden. The age list holds its separator inside, so that one disappears along
                // with the list.
                addView(CommonViews.getSeparatorView(context, 11, 11, 0, 0))
                addView(getLayoutGenresList(context))
                addView(getLayoutAgeTitle(context))
                addView(getLayoutAgeList(context))
                addView(CommonViews.getSeparatorView(context, 11, 11, 18, 18))

                addView(getLayoutSortTitle(context))
                addView(CommonViews.getSeparatorView(context, 11, 11, 18, 4))

                addView(getRadioGroupEventSort(context))

            }

        return content
    }

    /**
     * Builds a header row with a title, a tag summary with id tv_filters_genre_tags and a rotated
     * arrow, with 18dp above and below. The row id ll_filters_genre gives callers a handle for
     * this header.
     */
    @SuppressLint("RtlHardcoded")
    private fun getLayoutGenresTitle(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_genre
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ConverterHelper.getPxFromDp(context, 11)
            topMargin = ConverterHelper.getPxFromDp(context, 18)
            bottomMargin = ConverterHelper.getPxFromDp(context, 18)
        }

            content.apply {
                addView(getTitle(context, R.string.kassa_genres, false))
                addView(getList(context, R.id.tv_filters_genre_tags))
                addView(getArrow(context))
            }

        return content
    }

    /**
     * weight1 is true only for the sort header, which has no tag text. There the title takes the
     * free width and pushes the arrow to the right end. In the other headers getList takes that
     * width instead.
     */
    private fun getTitle(context: Context, titleGenre: Int, weight1: Boolean): TextView {
        return MainViews.getTextView(context,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                if (weight1) weight = 1f
                rightMargin = ConverterHelper.getPxFromDp(context, 11)
            },
            -1,
            16f,
            R.color.colorBlack,
            false,
            0f,
            1,
            Gravity.CENTER_VERTICAL,
            false,
            titleGenre, "dinpromedium.otf",
            false)
    }

    /**
     * Builds the tag summary that sits between the title and the arrow. Zero width with weight 1
     * gives it all the leftover space, and Gravity.RIGHT keeps its text next to the arrow; using
     * RIGHT instead of END is why RtlHardcoded is suppressed. It gets -1 where titles pass a
     * string resource, so its text is left to the caller through idList.
     */
    @SuppressLint("RtlHardcoded")
    private fun getList(context: Context, idList: Int): TextView {
        return MainViews.getTextView(context,
            LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                rightMargin = ConverterHelper.getPxFromDp(context, 11)
            },
            idList,
            12f,
            R.color.colorBlack50,
            false,
            0f,
            1,
            Gravity.RIGHT,
            false,
            -1,
            "dinpromedium.otf",
            false)
    }

    /**
     * Rotates the hotel_arrow drawable by -90 degrees, a quarter turn counter-clockwise. Each call
     * makes a separate arrow with an 11dp right margin.
     */
    private fun getArrow(context: Context): ImageView {
        return MainViews.getImageView(context,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = ConverterHelper.getPxFromDp(context, 11)
            },
            -1,
            R.drawable.hotel_arrow).apply {
            rotation = -90f
        }
    }

    /**
     * Starts GONE, so it takes no space until shown. The RecyclerView comes first with its
     * separator after it, the reverse of the age list.
     */
    @SuppressLint("RtlHardcoded")
    private fun getLayoutGenresList(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_genre_list
        content.orientation = LinearLayout.VERTICAL
        content.visibility = View.GONE
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
            content.apply {
                addView(getRecyclerView(context, R.id.rv_filters_events_genres))
                addView(CommonViews.getSeparatorView(context, 16, 16, 0, 0))
            }
        return content
    }

    /**
     * No adapter or LayoutManager is set here, and a RecyclerView shows no items until both are
     * attached. Turning nested scrolling off stops it from dispatching nested scroll events to a
     * scrolling parent. OVER_SCROLL_NEVER removes the edge glow.
     */
    private fun getRecyclerView(context: Context, id: Int): RecyclerView {
        val content = RecyclerView(context)
        content.id = id
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        content.isNestedScrollingEnabled = false
        content.overScrollMode = View.OVER_SCROLL_NEVER
        return content
    }

    /**
     * Works like getLayoutGenresTitle but has only a top margin and uses the tag id
     * tv_filters_age_tags. Its row id ll_filters_age is the handle for the age section.
     */
    @SuppressLint("RtlHardcoded")
    private fun getLayoutAgeTitle(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_age
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ConverterHelper.getPxFromDp(context, 11)
            topMargin = ConverterHelper.getPxFromDp(context, 18)
        }

            content.apply {
                addView(getTitle(context, R.string.kassa_min_age, false))
                addView(getList(context, R.id.tv_filters_age_tags))
                addView(getArrow(context))
            }

        return content
    }

    /**
     * Like the genre list it starts GONE, but its separator comes before its RecyclerView.
     */
    @SuppressLint("RtlHardcoded")
    private fun getLayoutAgeList(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_age_list
        content.orientation = LinearLayout.VERTICAL
        content.visibility = View.GONE
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

            content.apply {
                addView(CommonViews.getSeparatorView(context, 11, 11, 18, 0))
                addView(getRecyclerView(context, R.id.rv_filters_events_age))
            }

        return content
    }

    /**
     * The sort header has no tag text and no id. getTitle is called with weight1 = true so the
     * title stretches and pushes the arrow to the right.
     */
    @SuppressLint("RtlHardcoded")
    private fun getLayoutSortTitle(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ConverterHelper.getPxFromDp(context, 16)
        }

            content.apply {
                addView(getTitle(context, R.string.kassa_sort_by, true))
                addView(getArrow(context))
            }

        return content
    }

    /**
     * The 32dp left margin indents the options past the header's 16dp. It reuses getRadioButton,
     * so its buttons share the hotel sort style and start unchecked.
     */
    private fun getRadioGroupEventSort(context: Context): RadioGroup {
        val content = RadioGroup(context)
        content.id = R.id.radioGroup
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = ConverterHelper.getPxFromDp(context, 32)
            rightMargin = ConverterHelper.getPxFromDp(context, 11)
        }
            content.apply {
                addView(getRadioButton(context, R.id.rb_rating, R.string.kassa_sort_by_rating))
                addView(CommonViews.getSeparatorView(context))
                addView(getRadioButton(context, R.id.rb_viewcount, R.string.kassa_sort_viewes))
                addView(CommonViews.getSeparatorView(context))
                addView(getRadioButton(context, R.id.rb_date, R.string.kassa_sort_by_date))
            }
        return content
    }

    @JvmStatic
    fun getKassaPlaceFilterItem(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_place
        content.orientation = LinearLayout.VERTICAL
        content.visibility = View.GONE
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ConverterHelper.getPxFromDp(context, 26)
        }
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff))

        content.apply {
            addView(getLayoutGategoryTitle(context))
            addView(CommonViews.getSeparatorView(context, 11, 11, 10, 0))
            addView(getRecyclerView(context, R.id.rv_filters_place))
        }
        return content
    }

    /**
     * Builds the place header the same way as the genre header, with the kassa_categories title
     * and tag id tv_filters_places_tags. Its id ll_filters_places differs by one letter from the
     * panel's ll_filters_place, so lookups must use the right one.
     */
    @SuppressLint("RtlHardcoded")
    private fun getLayoutGategoryTitle(context: Context): LinearLayout {
        val content = LinearLayout(context)
        content.id = R.id.ll_filters_places
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            topMargin = ConverterHelper.getPxFromDp(context, 10)
            leftMargin = ConverterHelper.getPxFromDp(context, 11)
        }

        content.apply {
            addView(getTitle(context, R.string.kassa_categories, false))
            addView(getList(context, R.id.tv_filters_places_tags))
            addView(getArrow(context))
            }

        return content
    }

}
