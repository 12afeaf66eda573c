/*
 * Runs a small state machine over the passcode steps: check, new, repeat. Once the field holds
 * four characters, the code is judged against the current step and type, and the title and field
 * are reset for the next round. Checking and storing go through the app lock held by LockManager,
 * and the forgot link wipes local data and sends the user to login.
 */
package com.privilix.privilix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privilix.privilix.R
import com.privilix.privilix.customView.lollipin.managers.AppLock
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.utils.changeLocale

import io.realm.Realm

/**
 * The passcode screen. The "type" extra (AppLock constants) says what it is for: 4 unlocks the app
 * and can't be left with back; 0 sets a passcode, 1 turns it off, 2 changes it and 3 confirms it.
 * RESULT_OK once done.
 */
class LockActivity : AppCompatActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var etCode: EditText
    /**
     * Unlock is assumed when no extra is given, so back then sends the task away.
     */
    private var type = AppLock.UNLOCK_PIN
    /**
     * Checking the current code comes first; only the enable type starts at choosing a new one.
     */
    private var step = STEP_CHECK
    // The first entry of a new passcode, waiting for its repetition.
    private var newCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
        val appLock = LockManager.getInstance().appLock
        type = intent.getIntExtra("type", AppLock.UNLOCK_PIN)
        if (type == AppLock.ENABLE_PINLOCK) step = STEP_NEW
        tvTitle = findViewById(R.id.tvLockTitle)
        etCode = findViewById(R.id.etLockCode)
        // A zero logo id means none was set, so the layout's own image stays.
        if (appLock.logoId != 0) findViewById<ImageView>(R.id.ivLockLogo).setImageResource(appLock.logoId)
        val tvForgot = findViewById<TextView>(R.id.tvLockForgot)
        // Set after step, so the enable type, which starts at STEP_NEW, never shows the forgot
        // link.
        tvForgot.visibility = if (appLock.shouldShowForgot() && step == STEP_CHECK) View.VISIBLE else View.GONE
        tvForgot.setOnClickListener { forgotPasscode() }
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Fires on the fourth character; showStep then clears the field, which calls this
                // again with length 0 and does nothing.
                if (s.length == CODE_LENGTH) onCodeEntered(s.toString())
            }
        })
        etCode.requestFocus()
        // Keeps the soft keyboard up, as the field is the only way to enter the code.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        showStep(null)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(changeLocale(base, AppStorage.getLanguage(base)))
    }

    private fun onCodeEntered(code: String) {
        val appLock = LockManager.getInstance().appLock
        when (step) {
            // A wrong code keeps the step and puts an error in the title for this round.
            STEP_CHECK -> if (!appLock.checkPasscode(code)) {
                showStep(getString(R.string.dialog_error_send_code))
            } else when (type) {
                AppLock.DISABLE_PINLOCK -> {
                    appLock.setPasscode(null)
                    done()
                }
                // Change trace: correct old code, then STEP_NEW takes the new one, STEP_REPEAT
                // confirms it and stores it.
                AppLock.CHANGE_PIN -> {
                    step = STEP_NEW
                    showStep(null)
                }
                else -> done()
            }
            STEP_NEW -> {
                newCode = code
                step = STEP_REPEAT
                showStep(null)
            }
            else -> if (code == newCode) {
                appLock.setPasscode(code)
                done()
            } else {
                newCode = null
                step = STEP_NEW
                showStep("Коды не совпадают. Попробуйте ещё раз.")
            }
        }
    }

    private fun showStep(error: String?) {
        // An error replaces the step title for one round; the next showStep(null) brings the
        // step's title back.
        tvTitle.text = error ?: when (step) {
            STEP_CHECK -> "Введите код"
            STEP_NEW -> "Придумайте код"
            else -> "Повторите код"
        }
        etCode.setText("")
    }

    private fun done() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Without the passcode the session can't be kept: it is logged out as on unauthorized, and the
     * user signs in again with an SMS code.
     */
    private fun forgotPasscode() {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction { it.deleteAll() }
        realm.close()
        AppStorage(this).clearStorage()
        LockManager.getInstance().disableAppLock()
        // The safe call covers a missing socket client; deleteInstance runs either way.
        SocketClient.getInstance()?.logout()
        SocketClient.deleteInstance()
        val intent = Intent(this, LoginActivity::class.java)
        // These flags clear the whole task, so back from login can't return to screens of the
        // signed-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Back leaves the app rather than the unlock screen, so the screen below stays covered.
     */
    override fun onBackPressed() {
        if (type == AppLock.UNLOCK_PIN) moveTaskToBack(true) else super.onBackPressed()
    }

    companion object {
        /**
         * The length at which afterTextChanged submits the code.
         */
        private const val CODE_LENGTH = 4
        private const val STEP_CHECK = 0
        private const val STEP_NEW = 1
        private const val STEP_REPEAT = 2
    }
}
