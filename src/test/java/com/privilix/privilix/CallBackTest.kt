package com.privilix.privilix

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.privilix.privilix.ConversationTest.Companion.logInMain
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** "Call me back" from the chat screen: the stand-in takes the ring for the profile's phone once, and refuses it while it waits. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CallBackTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Taps the call button, confirms, and returns the texts of the dialog that answers. */
    private fun askCallBack(main: android.app.Activity): List<String> {
        main.findViewById<android.view.View>(R.id.ivCall).performClick()
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppDriver.texts(question.window!!.decorView).contains("Перезвонить вам?"))
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(2000)
        return AppDriver.texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun callBackThenRefusedWhileWaiting() {
        val main = logInMain("291100140")
        val reply = askCallBack(main)
        assertTrue(reply.toString(), "Мы перезвоним вам в ближайшее время" in reply)
        val refused = askCallBack(main)
        assertTrue(refused.toString(), main.getString(R.string.call_error) in refused)
    }
}
