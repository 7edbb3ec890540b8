package app.web3domain.android

import android.os.Looper
import android.webkit.CookieManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helpers: start the activity as the launcher does, and let background work finish. */
fun start(cookie: String? = null, intent: android.content.Intent? = null): ActivityController<MainActivity> {
    if (cookie != null) CookieManager.getInstance().setCookie("https://portal.example", cookie)
    val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
    else Robolectric.buildActivity(MainActivity::class.java, intent)
    return controller.setup()
}

fun launch(cookie: String? = null, intent: android.content.Intent? = null): MainActivity = start(cookie, intent).get()

/** Runs the main looper until [done] holds (or five seconds pass), letting IO-dispatched calls return. */
fun settle(done: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + 5000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
}
