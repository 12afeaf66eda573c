package com.privilix.privilix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.privilix.privilix.socket.SocketClient
import com.privilix.stub.StubServer
import io.realm.Realm
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.WeakHashMap

/**
 * Runs the app as Android would under Robolectric against the stand-in server: starts the stand-in once
 * (the app's one setting, privilix.server, points every client at it), launches an intent, follows each
 * activity the app starts, and lets the main looper run while network replies arrive.
 */
object AppDriver {
    private var running: StubServer? = null

    val server: StubServer
        get() = running ?: run {
            System.setProperty("privilix.server", "http://127.0.0.1")
            StubServer.start("127.0.0.1").also { running = it }
        }

    /** Stops the stand-in and starts it afresh: every session it issued is forgotten. */
    fun restartServer() {
        running?.stop()
        running = null
        server
    }

    /** Posts [json] to the stand-in's own route [path] on the api port, as the people behind the servers would act; returns the reply. */
    fun post(path: String, json: String): String {
        val connection = URL("http://127.0.0.1:18081$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
    }

    /** Runs the main looper for about [millis] of app time, letting replies from other threads arrive. */
    fun settle(millis: Long = 6000) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            left -= 100
        }
    }

    /**
     * Gives the app's other threads (socket, network) up to [millis] of real time until [done], running
     * the main looper's due tasks without moving its clock; settle moves the clock far more than real time.
     */
    fun awaitReal(millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Retrofit hands its replies to the main thread only on a VM named Dalvik, as Android's is;
     * Robolectric's JVM isn't, so the name is lent to Retrofit while it picks its platform.
     */
    private val retrofitOnAndroid: Unit by lazy {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, AppDriver::class.java.classLoader)
            Unit
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** Starts [intent], then each activity the app goes on to start, until it stays on one; returns that one. */
    fun launch(intent: Intent, millis: Long = 6000): Activity {
        server
        retrofitOnAndroid
        return follow(start(intent), millis)
    }

    /** Follows each activity the app starts from [from], until it stays on one; returns that one. */
    fun follow(from: Activity, millis: Long = 6000): Activity {
        var activity = from
        settle(millis)
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            val previous = activity
            activity = start(next)
            controllers[previous]?.pause()?.stop()
            settle(millis)
        }
    }

    private val controllers = WeakHashMap<Activity, ActivityController<out Activity>>()

    /**
     * Drops the socket singleton and its static listeners, and the view models' shared factory that holds
     * the test's Application, and the snackbars' queue, as the end of the app's process would.
     */
    fun endProcess() {
        // Robolectric gives the next test new files and preferences, as a fresh install; the Realm stand-in lives with the JVM
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
        SocketClient.deleteInstance()
        SocketClient::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // a snackbar left showing by a test holds the shared queue, so the next test's snackbars would wait behind it
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps its roots, which lie in this test's own files folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun start(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().visible()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Closes [top] with its back button and brings [under] to the front again, as Android does when the top activity finishes. */
    fun back(top: Activity, under: Activity) {
        top.onBackPressed()
        controllers[top]?.pause()?.stop()?.destroy()
        controllers[under]!!.restart().resume()
        settle(1000)
    }

    /**
     * Brings [parent] back as Android does once [child], which it started for a result, has finished: the
     * child pauses, the parent restarts, is handed the child's result and resumes unless it finished in
     * turn, and the child stops; returns [parent].
     */
    fun returnTo(parent: Activity, child: Activity): Activity {
        // a child that finished on its own child's result was never resumed again, so it doesn't pause
        if ((child as ComponentActivity).lifecycle.currentState == Lifecycle.State.RESUMED) controllers[child]?.pause()
        val controller = controllers[parent]!!.restart()
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        if (!parent.isFinishing) controller.resume()
        controllers[child]?.stop()?.destroy()
        settle()
        return parent
    }

    /** Sends [activity] to the background, as the home button does, and brings it back; [whileAway] runs in between. */
    fun leaveAndReturn(activity: Activity, whileAway: () -> Unit = {}) {
        leave(activity)
        whileAway()
        controllers[activity]!!.restart().resume()
        settle(1000)
    }

    /** Rebuilds [activity] from its saved state, as a rotation does; returns the new one. */
    fun recreate(activity: Activity): Activity {
        val controller = controllers.remove(activity)!!.recreate()
        controllers[controller.get()] = controller
        settle(1000)
        return controller.get()
    }

    /** Sends [activity] to the background, as the home button does. */
    fun leave(activity: Activity) {
        controllers[activity]!!.pause().stop()
        settle(1000)
    }

    /** Taps [view] as a user can: only once it is shown and has some height. */
    fun tap(view: View) {
        assertTrue("$view isn't shown", view.isShown && view.height > 0)
        view.performClick()
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
