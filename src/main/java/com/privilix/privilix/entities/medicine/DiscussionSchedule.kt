package com.privilix.privilix.entities.medicine

/**
 * One day of a specialist's schedule with its free slots. Parsed by a Gson that skips final
 * fields, so every field is a var.
 */
class DiscussionSchedule {

    var date: String? = null

    var slots: List<MedicineSlot>? = null
}
