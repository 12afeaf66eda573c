/*
 * Carries the request id navigation argument to and from a Bundle under the key request_id, with
 * -1 meaning no id.
 */
package com.privilix.privilix.ui.fragments.task

import android.os.Bundle
import androidx.navigation.NavArgs

data class TasksFragmentArgs(
	val requestId: Long = -1
) : NavArgs {
	fun toBundle(): Bundle {
		val result = Bundle()
		result.putLong("request_id", this.requestId)
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): TasksFragmentArgs {
			bundle.classLoader = TasksFragmentArgs::class.java.classLoader
			val __requestId: Long
			// A bundle without the key yields -1, the same as the constructor default.
			if (bundle.containsKey("request_id")) {
				__requestId = bundle.getLong("request_id")
			} else {
				__requestId = -1
			}
			return TasksFragmentArgs(__requestId)
		}
	}
}
