/*
 * Declares the settings the app keeps between runs: which tutorials were shown, per-section chat
 * counters, the active chat tab and the discussion to open in it, a shared data Uri, food and
 * notice flags and an achievements text. Each value has a setter and a reader, and clearData
 * resets the stored values together.
 */
package com.privilix.privilix.dataManager

import android.net.Uri

interface StorageRepository {
    fun getAchievementsInfo(): String
    fun setAchievementsInfo(info: String)
    fun setTutorialDelivery(flag: Boolean)
    fun isTutorialDeliveryShowed(): Boolean
    fun setTutorialAccounting(flag: Boolean)
    fun isTutorialAccountingShowed(): Boolean
    fun isTutorialFitnessShowed(): Boolean
    fun setTutorialFitness(flag: Boolean)
    fun setTutorialLegal(flag: Boolean)
    fun isTutorialLegalShowed(): Boolean
    /**
     * Takes an id alongside the flag; the implementation stores both but reports the tutorial
     * shown from the id alone.
     */
    fun setTutorialMedicine(flag: Boolean, id: Int)
    fun isTutorialMedicineShowed(): Boolean
    fun getTutorialMedicine(): Int
    fun setTutorialBenefit(flag: Boolean)
    fun isTutorialBenefitShowed(): Boolean
    fun setDataSharing(uri: Uri?)
    fun getDataSharing(): Uri?
    fun clearData()
    fun setChatCount(count: Int)
    fun getChatCount(): Int
    fun setChatMedicineCount(count: Int)
    fun getChatMedicineCount(): Int
    fun setChatLegalCount(count: Int)
    fun getChatLegalCount(): Int
    fun setChatAccountingCount(count: Int)
    fun getChatAccountingCount(): Int
    fun setChatStylistCount(count: Int)
    fun getChatStylistCount(): Int

    fun  setChatActiveTab(tab: String)
    fun getChatActiveTab(): String

    /**
     * Stores a discussion id and its type id together; getMessageInTab returns them as a pair in
     * the same order.
     */
    fun  setMessageInTab(discussionId:Int, discussionTypeId: Int)
    fun getMessageInTab(): Pair<Int,Int>

    fun setFood(flag: Boolean)
    fun isFood(): Boolean
    fun setTutorialPsych(flag: Boolean, id: Int)
    fun isTutorialPsychShowed(): Boolean
    fun getTutorialPsych(): Int
    fun setChatPsychCount(count: Int)
    fun getChatPsychCount(): Int
    fun setChatFitnessCount(value: Int)
    fun getChatFitnessCount(): Int

    fun setChatChildrenCount(value: Int)
    fun getChatChildrenCount(): Int

    fun setTutorialChildren(flag: Boolean)
    fun isTutorialChildrenShowed(): Boolean

    fun setNotice(flag: Boolean)
    fun isNotice(): Boolean

}
