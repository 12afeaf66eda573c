/*
 * Callable reference that passes a request id to onCancelRequest on its receiver, which must be a
 * TasksFragment.
 */
package com.privilix.privilix.ui.fragments.task

import kotlin.jvm.internal.FunctionReferenceImpl

// Отмена запроса
internal class CancelRequestReference(receiver: Any?) :
	FunctionReferenceImpl(1, receiver, TasksFragment::class.java, "onCancelRequest", "onCancelRequest(J)V", 0),
	Function1<Long, Any?> {

	override fun invoke(p1: Long) {
		(this.receiver as TasksFragment).onCancelRequest(p1)
	}
}
