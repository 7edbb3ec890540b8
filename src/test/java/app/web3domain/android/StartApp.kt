/*
 * Builds a launcher or link intent from system properties, lets the activity settle, optionally
 * runs a home search, and then reports whichever of the home, browser or resolver views is
 * visible. texts walks that view depth first and collects the visible, non-blank texts, while the
 * whole window is drawn into a bitmap and written as a PNG.
 */
package app.web3domain.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import portal.PortalStandIn
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start (see the README): launches MainActivity under Robolectric with the portal
 * stand-in running, optionally with -Dlink=... as the launch intent's data or -Dsearch=... typed
 * into the home search box, then prints the view shown with its texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @Test
    fun start() {
        PortalStandIn.start()
        try {
            val link = System.getProperty("link")
            val intent = Intent(Intent.ACTION_MAIN)
            if (!link.isNullOrBlank()) intent.action = Intent.ACTION_VIEW
            if (!link.isNullOrBlank()) intent.data = Uri.parse(link)
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            settle()
            val search = System.getProperty("search")
            if (!search.isNullOrBlank()) {
                activity.homeSearchInput.setText(search)
                activity.homeSearchGoBtn.performClick()
                settle()
            }
            // The views are checked in this order and the first visible one wins; if none is
            // visible, first throws NoSuchElementException, and the finally block still stops the
            // server.
            val shown = listOf("home" to activity.homeSwipeRefresh, "browser" to activity.webContainer, "resolver" to activity.resolverContainer)
                .first { it.second.visibility == View.VISIBLE }
            println("View shown: ${shown.first}")
            if (shown.first == "browser") println("Page: ${activity.currentUrl}")
            texts(shown.second).forEach { println("  $it") }
            val root = activity.window.decorView
            // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets
            // a 1 by 1 image.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(File("target/screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/screen.png")
        } finally {
            PortalStandIn.stop()
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // A Button is a TextView, so button labels are listed too; a hidden parent keeps its whole
        // subtree out of the list.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
