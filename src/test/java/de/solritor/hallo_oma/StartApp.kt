/*
 * Launches the app in Robolectric as the manifest's launcher would, then dumps the visible screen
 * twice: as an indented tree of identified or texted views on stdout and as a PNG file.
 */
package de.solritor.hallo_oma

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test (surefire's default patterns leave it out): starts the
 * stub server and the manifest's launcher activity, prints the screen's views and texts, and
 * writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        // visible() attaches the decor view to a window so it gets measured and laid out; the
        // bitmap below needs its width and height above zero.
        val activity = Robolectric.buildActivity(launcher, intent).setup().visible().get()
        // With a condition that already holds, waitFor idles the main looper once, so states
        // posted during setup are shown before the screen is read.
        waitFor { true }

        println("Stub server: ${System.getProperty("hallo_oma.base_url")}")
        println("Screen of ${activity.javaClass.simpleName}:")
        printViews(activity.window.decorView, "")

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if the target
        // folder does not exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Written: target/screen.png")
    }

    /**
     * An invisible or gone view returns at once, so its whole subtree is left out of the printout.
     */
    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Only ids whose top byte is 0x7f, the app package's resource ids, are named; framework
        // and generated ids print as blank.
        val id = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else ""
        // An empty text falls back to the hint, so an empty edit field still shows what it asks
        // for.
        val text = (view as? TextView)?.let { " \"${it.text.ifEmpty { it.hint ?: "" }}\"" } ?: ""
        // A view with neither id nor text is not printed, but its children still are, one indent
        // deeper.
        if (id.isNotEmpty() || text.isNotEmpty()) println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { printViews(view.getChildAt(it), "$indent  ") }
    }
}
