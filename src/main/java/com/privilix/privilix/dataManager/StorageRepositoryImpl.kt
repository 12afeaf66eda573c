/*
 * Implements StorageRepository on one private SharedPreferences file, with one key per value and a
 * default for anything never written: false for flags, 0 for counters and tutorial ids, -1 for the
 * message ids, "all" for the tab, an empty string for achievements info and null for the Uri.
 * Every setter writes through its own editor and apply, and every getter reads straight from the
 * preferences, so nothing is cached in this object. The medicine and psych tutorials store a flag
 * and an id, but are reported shown from the id alone. Properties at the end wrap the counters and
 * the notice flag for property-style access.
 */
package com.privilix.privilix.dataManager

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

class StorageRepositoryImpl(context: Context): StorageRepository {
    companion object{
        /**
         * Name of the preferences file; renaming it would leave every value stored under the old
         * name unread.
         */
        private const val SHARED_PREFERENCE_NAME ="privilix"
        private const val KEY_BENEFIT ="KEY_BENEFIT"
        private const val KEY_MEDICINE = "KEY_MEDICINE"
        /**
         * Holds the id passed to setTutorialMedicine; the medicine tutorial counts as shown
         * whenever this is non-zero.
         */
        private const val KEY_MEDICINE_COUNT = "KEY_MEDICINE_COUNT"
        private const val KEY_LEGAL ="KEY_LEGAL"
        private const val KEY_ACCOUNTING ="KEY_ACCOUNTING"
        private const val KEY_DELIVERY ="KEY_DELIVERY"
        private const val KEY_URI ="KEY_URI"
        private const val KEY_CHAT_COUNT = "KEY_CHAT_COUNT"
        private const val KEY_CHAT_MEDICINE_COUNT = "KEY_CHAT_MEDICINE_COUNT"
        private const val KEY_CHAT_LEGAL_COUNT = "KEY_CHAT_LEGAL_COUNT"
        private const val KEY_CHAT_ACCOUNTING_COUNT = "KEY_CHAT_ACCOUNTING_COUNT"
        private const val KEY_CHAT_STYLIST_COUNT = "KEY_CHAT_STYLIST_COUNT"
        private const val KEY_CHAT_ACTIVE_TAB = "KEY_CHAT_ACTIVE_TAB"
        private const val KEY_CHAT_MESSAGE_DISCUSSION_ID = "KEY_CHAT_MESSAGE_DISCUSSION_ID"
        private const val KEY_CHAT_MESSAGE_DISCUSSION_TYPE_ID = "KEY_CHAT_MESSAGE_DISCUSSION_TYPE_ID"
        private const val KEY_FOOD = "KEY_FOOD"
        private const val KEY_PSYCH = "KEY_PSYCH"
        /**
         * Holds the id passed to setTutorialPsych, read the same way as the medicine id.
         */
        private const val KEY_PSYCH_COUNT = "KEY_PSYCH_COUNT"
        private const val KEY_CHAT_PSYCH_COUNT = "KEY_CHAT_PSYCH_COUNT"
        private const val KEY_FITNESS ="KEY_FITNESS"
        private const val KEY_CHAT_FITNESS_COUNT = "KEY_CHAT_FITNESS_COUNT"
        private const val KEY_CHILDREN ="KEY_CHILDREN"
        private const val KEY_CHAT_CHILDREN_COUNT = "KEY_CHAT_CHILDREN_COUNT"
        private const val KEY_NOTICE = "KEY_NOTICE"
        private const val ACHIEVEMENTS_INFO = "ACHIEVEMENTS_INFO"
    }

    /**
     * Built from the application context so this object keeps no reference to whichever Activity
     * or Service created it; MODE_PRIVATE keeps the file to this app.
     */
    private val sharedPreference: SharedPreferences =
        context.applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Removes every key in the file at once, so afterwards tutorials read as unseen, counters as
     * 0, the tab as "all", the message pair as -1, -1 and the Uri as null.
     */
    override fun clearData() {
        sharedPreference.edit().clear().apply()
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after a setter already sees the new value.
     */
    override fun setTutorialBenefit(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_BENEFIT,flag).apply()
    }

    override fun isTutorialBenefitShowed(): Boolean {
        return sharedPreference.getBoolean(KEY_BENEFIT,false)
    }

    /**
     * Writes the flag and the id in one edit so they are saved together.
     */
    override fun setTutorialMedicine(flag: Boolean, id: Int) {
        sharedPreference.edit().putBoolean(KEY_MEDICINE,flag)
            .putInt(KEY_MEDICINE_COUNT, id).apply()
    }


    /**
     * Reads only the id, not KEY_MEDICINE: setTutorialMedicine(false, 5) reads back as shown, and
     * setTutorialMedicine(true, 0) as not shown.
     */
    override fun isTutorialMedicineShowed(): Boolean {
        return sharedPreference.getInt(KEY_MEDICINE_COUNT,0) != 0
    }


    override fun setTutorialLegal(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_LEGAL,flag).apply()
    }


    override fun getTutorialMedicine(): Int {
        return sharedPreference.getInt(KEY_MEDICINE_COUNT,0)
    }

    override fun isTutorialLegalShowed(): Boolean {
        return sharedPreference.getBoolean(KEY_LEGAL,false)
    }


    override fun isTutorialFitnessShowed(): Boolean {
        return sharedPreference.getBoolean(KEY_FITNESS,false)
    }

    override fun setTutorialFitness(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_FITNESS,flag).apply()
    }

    override fun setTutorialAccounting(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_ACCOUNTING,flag).apply()
    }


    override fun isTutorialAccountingShowed(): Boolean {
        return sharedPreference.getBoolean(KEY_ACCOUNTING,false)
    }

    override fun setTutorialDelivery(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_DELIVERY,flag).apply()
    }


    override fun isTutorialDeliveryShowed(): Boolean {
        return sharedPreference.getBoolean(KEY_DELIVERY,false)
    }

    /**
     * A null uri becomes the text "null" through Kotlin's nullable toString, which getDataSharing
     * turns back into null.
     */
    override fun setDataSharing(uri: Uri?) {
        sharedPreference.edit().putString(KEY_URI, uri.toString()).apply()
    }

    override fun getDataSharing(): Uri? {
        // A missing key, empty text or the text "null" gives null.
        val stored = sharedPreference.getString(KEY_URI, null)
        if (stored.isNullOrEmpty() || stored == "null") return null
        val uri = Uri.parse(stored)

        return uri
    }

    /**
     * Chat counters default to 0 when never set and are stored exactly as given, with no range
     * check.
     */
    override fun setChatCount(count: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_COUNT,count).apply()
    }

    override fun getChatCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_COUNT,0)
    }

    override fun setChatMedicineCount(count: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_MEDICINE_COUNT,count).apply()
    }

    override fun getChatMedicineCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_MEDICINE_COUNT,0)
    }

    override fun setChatLegalCount(count: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_LEGAL_COUNT,count).apply()
    }

    override fun getChatLegalCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_LEGAL_COUNT,0)
    }

    override fun setChatAccountingCount(count: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_ACCOUNTING_COUNT,count).apply()
    }

    override fun getChatAccountingCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_ACCOUNTING_COUNT,0)
    }

    override fun setChatStylistCount(count: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_STYLIST_COUNT,count).apply()
    }

    override fun getChatStylistCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_STYLIST_COUNT,0)
    }

    override fun setChatActiveTab(tab: String) {
        sharedPreference.edit().putString(KEY_CHAT_ACTIVE_TAB,tab).apply()
    }

    /**
     * A missing key gives "all"; the elvis only satisfies the nullable return type of getString.
     */
    override fun getChatActiveTab(): String {
        return sharedPreference.getString(KEY_CHAT_ACTIVE_TAB,"all")?:"all"
    }

    /**
     * Both ids go in one edit, so a reader never sees a new discussion id paired with an older
     * type id.
     */
    override fun setMessageInTab(discussionId: Int, discussionTypeId: Int) {
        sharedPreference.edit()
            .putInt(KEY_CHAT_MESSAGE_DISCUSSION_ID, discussionId)
            .putInt(KEY_CHAT_MESSAGE_DISCUSSION_TYPE_ID, discussionTypeId)
            .apply()
    }

    /**
     * Either half is -1 when nothing was stored; after clearData the pair is -1 to -1.
     */
    override fun getMessageInTab(): Pair<Int, Int> {
        return  sharedPreference.getInt(KEY_CHAT_MESSAGE_DISCUSSION_ID,-1) to
                sharedPreference.getInt(KEY_CHAT_MESSAGE_DISCUSSION_TYPE_ID,-1)
    }


    override fun setFood(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_FOOD,flag).apply()
    }

    override fun isFood(): Boolean {
        return sharedPreference.getBoolean(KEY_FOOD,false)
    }

    /**
     * setTutorialPsych(true, 0) leaves isTutorialPsychShowed false, because only the stored id is
     * tested; getTutorialPsych returns that same id.
     */
    override fun setTutorialPsych(flag: Boolean, id: Int) {
        sharedPreference.edit().putBoolean(KEY_PSYCH,flag)
            .putInt(KEY_PSYCH_COUNT, id).apply()
    }

    override fun isTutorialPsychShowed(): Boolean {
        return sharedPreference.getInt(KEY_PSYCH_COUNT,0)!=0
    }

    override fun getTutorialPsych(): Int {
        return sharedPreference.getInt(KEY_PSYCH_COUNT,0)
    }

    override fun setChatPsychCount(count: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_PSYCH_COUNT,count).apply()
    }

    override fun getChatPsychCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_PSYCH_COUNT,0)
    }

    override fun setChatFitnessCount(value: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_FITNESS_COUNT,value).apply()
    }

    override fun getChatFitnessCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_FITNESS_COUNT,0)
    }


    override fun setChatChildrenCount(value: Int) {
        sharedPreference.edit().putInt(KEY_CHAT_CHILDREN_COUNT,value).apply()
    }

    override fun getChatChildrenCount(): Int {
        return sharedPreference.getInt(KEY_CHAT_CHILDREN_COUNT,0)
    }

    override fun isTutorialChildrenShowed(): Boolean {
        return sharedPreference.getBoolean(KEY_CHILDREN,false)
    }

    override fun setTutorialChildren(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_CHILDREN,flag).apply()
    }

    override fun setNotice(flag: Boolean) {
        sharedPreference.edit().putBoolean(KEY_NOTICE,flag).apply()
    }

    override fun isNotice(): Boolean {
        return sharedPreference.getBoolean(KEY_NOTICE,false)
    }

    override fun setAchievementsInfo(info: String) {
        sharedPreference.edit().putString(ACHIEVEMENTS_INFO, info).apply()
    }

    /**
     * Returns an empty string, never null, when nothing was saved.
     */
    override fun getAchievementsInfo(): String {
        return sharedPreference.getString(ACHIEVEMENTS_INFO, "") ?: ""
    }

    // Property forms of the counters and the notice flag (firebase/PushMessagingService reads and
    // writes them so); the JVM names keep them apart from the get/set functions above.
    @get:JvmName("chatCountValue") @set:JvmName("chatCountValue")
    var chatCount: Int get() = getChatCount(); set(value) = setChatCount(value)
    /**
     * Delegating to the functions keeps one key per value, so this property and getChatLegalCount
     * always agree.
     */
    @get:JvmName("chatLegalCountValue") @set:JvmName("chatLegalCountValue")
    var chatLegalCount: Int get() = getChatLegalCount(); set(value) = setChatLegalCount(value)
    @get:JvmName("chatMedicineCountValue") @set:JvmName("chatMedicineCountValue")
    var chatMedicineCount: Int get() = getChatMedicineCount(); set(value) = setChatMedicineCount(value)
    @get:JvmName("chatAccountingCountValue") @set:JvmName("chatAccountingCountValue")
    var chatAccountingCount: Int get() = getChatAccountingCount(); set(value) = setChatAccountingCount(value)
    @get:JvmName("chatStylistCountValue") @set:JvmName("chatStylistCountValue")
    var chatStylistCount: Int get() = getChatStylistCount(); set(value) = setChatStylistCount(value)
    @get:JvmName("chatPsychCountValue") @set:JvmName("chatPsychCountValue")
    var chatPsychCount: Int get() = getChatPsychCount(); set(value) = setChatPsychCount(value)
    @get:JvmName("chatFitnessCountValue") @set:JvmName("chatFitnessCountValue")
    var chatFitnessCount: Int get() = getChatFitnessCount(); set(value) = setChatFitnessCount(value)
    @get:JvmName("chatChildrenCountValue") @set:JvmName("chatChildrenCountValue")
    var chatChildrenCount: Int get() = getChatChildrenCount(); set(value) = setChatChildrenCount(value)
    /**
     * A Boolean property named notice compiles its getter to getNotice, which clashes with
     * nothing, but its setter would be setNotice(Boolean), the same signature as the override
     * above, so only the setter is renamed.
     */
    @set:JvmName("noticeValue")
    var notice: Boolean get() = isNotice(); set(value) = setNotice(value)

}
