package com.privilix.privilix.helpers

/**
 * Hides bank card numbers in texts. The masks are the string arrays card_mask and chat_card_mask:
 * each entry is a regular expression, and in every match all digits but the first four and the
 * last four become '*'. Chat texts go through formatString first, so chat_card_mask entries match
 * numbers grouped by four ("4111 1111 1111 1111"), or 4-6-5 for 15 digits ("3782 822463 10005");
 * card_mask entries match the raw text.
 */
object MaskCardHelper
{
    private const val VISIBLE_DIGITS = 4

    private val CARD_NUMBER = Regex("(?<!\\d)\\d{15,19}(?!\\d)")

    /**
     * Splits every run of 15 to 19 digits into groups of four separated by spaces; a 15-digit
     * number goes into groups of 4, 6 and 5, as the masks' 15-digit pattern expects. Null gives "".
     */
    @JvmStatic
    fun formatString(text: String?): String {
        if (text == null) return ""
        return CARD_NUMBER.replace(text) {
            val number = it.value
            if (number.length == 15) "${number.take(4)} ${number.substring(4, 10)} ${number.takeLast(5)}"
            else number.chunked(4).joinToString(" ")
        }
    }

    @JvmStatic
    fun transformByChatMasks(text: String, masks: Array<String>): String = hideByMasks(text, masks)

    @JvmStatic
    fun transformByMasks(text: String, masks: Array<String>): String = hideByMasks(text, masks)

    private fun hideByMasks(text: String, masks: Array<String>): String {
        var result = text
        for (mask in masks) {
            result = Regex(mask).replace(result) { hideDigits(it.value) }
        }
        return result
    }

    private fun hideDigits(number: String): String {
        val digitCount = number.count { it.isDigit() }
        var position = 0
        val hidden = StringBuilder()
        for (c in number) {
            if (c.isDigit()) {
                position++
                hidden.append(if (position > VISIBLE_DIGITS && position <= digitCount - VISIBLE_DIGITS) '*' else c)
            } else {
                hidden.append(c)
            }
        }
        return hidden.toString()
    }
}
