/*
 * Checks how the list screen's RequestResultDelegate routes activity results, permission results
 * and saved state to owners by request code. Results whose owner has not registered yet are held
 * and replayed to it in arrival order on registration. After that they go straight through, and
 * codes of other owners never reach it. A Recorder listener turns each callback into a line of
 * text, so order and content are compared as one list. The last part recreates the activity to
 * show that state saved by one listener reaches the next.
 */
package com.dravator.wakeuplight

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dravator.wakeuplight.ListKit.list
import com.dravator.wakeuplight.ui.RequestOwners
import com.dravator.wakeuplight.ui.RequestResultDelegate
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Request-result routing: the activity's delegate hands results to the owner of each request code. */
@RunWith(RobolectricTestRunner::class)
class RequestRoutingTest {

    @Before fun setUp() = ListKit.freshEventBus()

    @After fun close() = ListKit.closeAll()

    /**
     * Records every call as a string; onSaveState always writes the same marker, so a restored
     * state shows up as "state v".
     */
    private class Recorder : RequestResultDelegate.RequestResultListener {
        val got = mutableListOf<String>()
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            got += "result $requestCode $resultCode"
        }
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            got += "permission $requestCode ${permissions.toList()} ${grantResults.toList()}"
        }
        override fun onSaveState(state: Bundle) = state.putString("k", "v")
        override fun onRestoreState(state: Bundle) {
            got += "state ${state.getString("k")}"
        }
    }

    @Test
    fun resultsReachTheirOwnerAndWaitUntilItRegisters() {
        val controller = list()
        val activity = controller.get()
        val delegate = activity.component.requestResultDelegate()

        // results for the editor arrive through the activity before the editor listens: kept in order
        activity.startActivityForResult(Intent("pick"), RequestOwners.imagePickerCode)
        // Goes through the activity's own result path. Per the expected list, the image picker
        // code is 4, and RESULT_OK is -1.
        shadowOf(activity).receiveResult(Intent("pick"), Activity.RESULT_OK, null)
        delegate.onActivityResult(RequestOwners.storagePermissionCode, Activity.RESULT_CANCELED, null)
        delegate.onRequestPermissionsResult(RequestOwners.cameraPermissionCode, arrayOf("p"), intArrayOf(0))
        // A code with no owner and a code owned by the list are not delivered to the editor, so it
        // receives three held entries.
        delegate.onActivityResult(RequestOwners.noOwnerCode, Activity.RESULT_OK, null)
        delegate.onActivityResult(RequestOwners.listCode, Activity.RESULT_OK, null)
        val editor = Recorder()
        delegate.registerListener(RequestOwners.editorOwner, editor)
        // Held entries arrive in the order they came: the picker result, the storage permission
        // code reported through onActivityResult with RESULT_CANCELED, then the camera permission
        // result.
        assertEquals(listOf("result 4 -1", "result 6 0", "permission 1 [p] [0]"), editor.got)

        // once registered, results go straight to it, and only its own
        delegate.onActivityResult(RequestOwners.ringtonePickerCode, Activity.RESULT_OK, null)
        delegate.onActivityResult(RequestOwners.listCode, Activity.RESULT_OK, null)
        // The ringtone picker code belongs to the editor and reaches it at once; the list's code
        // adds nothing, so the size is four.
        assertEquals("result 3 -1", editor.got.last())
        assertEquals(4, editor.got.size)
        // a second listener for the same owner is an error in debug builds
        assertThrows(IllegalStateException::class.java) { delegate.registerListener(RequestOwners.editorOwner, Recorder()) }

        // saved state survives the activity's re-creation and reaches the owner when it registers again
        delegate.unregisterListener(RequestOwners.editorOwner)
        // Unregistering and registering again replays nothing, since every held entry was already
        // delivered.
        delegate.registerListener(RequestOwners.editorOwner, editor)
        assertEquals(4, editor.got.size)
        // The editor listener is registered while the activity is recreated, so its onSaveState
        // marker goes into the saved state.
        controller.recreate()
        idle()
        val again = Recorder()
        controller.get().component.requestResultDelegate().registerListener(RequestOwners.editorOwner, again)
        // The new listener receives only the restored state, because no result was pending.
        assertEquals(listOf("state v"), again.got)
    }
}
