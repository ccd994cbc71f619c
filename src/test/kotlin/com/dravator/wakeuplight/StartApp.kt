/*
 * Boots the launcher activity under Robolectric with native graphics on a fixed 360 × 640 dp
 * screen, lets its background loading settle, then walks the visible view tree printing every
 * non-empty text and draws the decor view into a PNG. Both the text walk and the bitmap read the
 * decor view only after the settle loop, so they show the screen once its data has arrived.
 */
package com.dravator.wakeuplight

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way Android does (App from the manifest, then the launcher activity), prints the texts on the
 * screen and writes a screenshot to target/screenshot.png. Run with the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        // Twenty rounds of sleeping and then running the main looper give background threads about
        // two seconds to post their results before the screen is read.
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        printTexts(root)
        // The decor view is laid out by now, so its size is the screen's from the qualifiers: 360
        // × 640 dp at xhdpi is 720 × 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so returning here also skips all of its children.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("[${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
