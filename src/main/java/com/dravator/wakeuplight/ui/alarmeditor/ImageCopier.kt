/*
 * Wraps the copying of a picked image URI into media storage as a Callable that returns the string
 * importUri produces.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.net.Uri
import com.dravator.wakeuplight.util.MediaStorage
import java.util.concurrent.Callable

internal class ImageCopier(private val uri: Uri) : Callable<String> {
    override fun call(): String {
        return copyImage()
    }

    fun copyImage(): String {
        return MediaStorage.getInstance().importUri(uri)
    }
}
