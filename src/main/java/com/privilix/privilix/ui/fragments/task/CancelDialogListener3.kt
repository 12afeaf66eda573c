/*
 * Closes the dialog by cancelling it when its action is clicked.
 */
package com.privilix.privilix.ui.fragments.task

import com.privilix.privilix.ui.dialogs.InfoMainDialog

class CancelDialogListener3 : InfoMainDialog.OnActionsClickListener {

	override fun onActionClick(dialog: InfoMainDialog) {
		dialog.cancel()
	}
}
