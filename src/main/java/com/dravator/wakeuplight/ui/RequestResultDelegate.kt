/*
 * Routes activity results, permission results, options-menu callbacks and saved state between one
 * activity and listeners keyed by owner string. A result whose owner has no registered listener is
 * queued, and it is delivered with any saved state for that owner when a listener registers. The
 * activity's state bundle keeps one nested bundle per registered listener. restoreState must be
 * given the saved bundle before late registrations, so their state can be found.
 */
package com.dravator.wakeuplight.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.dravator.wakeuplight.sdk.AndroidVersion
import com.dravator.wakeuplight.util.ErrorLogger
import javax.inject.Inject

class RequestResultDelegate @Inject constructor(private val activity: AppCompatActivity) {
    private var savedState: Bundle? = null /*Сохраненное состояние, из которого восстанавливаются состояния слушателей*/
    /**
     * Results wait here per owner, in arrival order, for a listener that has not yet registered;
     * the owner's entry is removed once it registers.
     */
    private val pendingResults = hashMapOf<String, MutableList<ActivityResult>>()
    private val pendingPermissionResults = hashMapOf<String, MutableList<PermissionResult>>()
    private val listeners = hashMapOf<String, RequestResultListener>()

    /**
     * Only onActivityResult must be implemented; the other callbacks default to doing nothing or
     * returning false.
     */
    interface RequestResultListener {

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun onSaveState(state: Bundle) {
        }

        fun onRestoreState(state: Bundle) {
        }

        fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
            return false
        }

        fun onOptionsItemSelected(item: MenuItem): Boolean {
            return false
        }

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        }
    }


    /**
     * A duplicate owner throws in debug builds; otherwise the error is logged and the new listener
     * replaces the old one. Queued results are then flushed to it.
     */
    fun registerListener(requestOwner: String, listener: RequestResultListener) {
        val prevListener = listeners[requestOwner]
        if (prevListener != null) {
            val e = IllegalStateException("Listener for $requestOwner already registered. Current listener = [$prevListener], new listener = [$listener]")
            if (AndroidVersion.isDebugBuild) {
                throw e
            } else {
                ErrorLogger.log(e)
            }
        }
        listeners.put(requestOwner, listener)
        deliverPendingResults(requestOwner, listener)
    }

    fun unregisterListener(requestOwner: String) {
        listeners.remove(requestOwner)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code decides the owner: code 3 maps to the editor owner, so its result goes
        // to the editor listener or its queue, while code 0 is dropped.
        val owner = RequestOwners.getOwnerForCode(requestCode)
        if (owner == RequestOwners.noOwner) {
            return
        }
        val listener = listeners[owner]
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data)
        } else {
            var list = pendingResults[owner]
            if (list == null) {
                list = ArrayList<ActivityResult>()
                pendingResults.put(owner, list)
            }
            list.add(ActivityResult(requestCode, resultCode, data))
        }
    }

    /**
     * Each listener writes into its own fresh bundle, stored under its owner's key, for example
     * "screen_state_alarm_list" for the list owner.
     */
    fun saveState(state: Bundle) {
        for ((key, value) in listeners) {
            val bundle = Bundle()
            value.onSaveState(bundle)
            state.putBundle(stateKey(key), bundle)
        }
    }

    private fun stateKey(requestOwner: String): String {
        return "screen_state_" + requestOwner
    }

    /**
     * Keeps the bundle for listeners that register later and restores every listener already
     * registered; with a null bundle nothing is restored.
     */
    fun restoreState(state: Bundle?) {
        this.savedState = state
        for (entry in listeners.entries) {
            restoreSavedState(entry.key, entry.value)
        }
    }

    /**
     * Activity results are replayed before permission results, and saved state comes last, so a
     * listener receives its restored state after its queued results.
     */
    private fun deliverPendingResults(requestOwner: String, listener: RequestResultListener) {
        pendingResults[requestOwner]?.forEach { listener.onActivityResult(it.requestCode, it.resultCode, it.data) }
        pendingResults.remove(requestOwner)
        pendingPermissionResults[requestOwner]?.forEach { listener.onRequestPermissionsResult(it.requestCode, it.permissions, it.grantResults) }
        pendingPermissionResults.remove(requestOwner)
        restoreSavedState(requestOwner, listener)
    }

    private fun restoreSavedState(requestOwner: String, listener: RequestResultListener) {
        savedState?.let {
            val bundle = it.getBundle(stateKey(requestOwner))
            if (bundle != null) {
                listener.onRestoreState(bundle)
            }
        }
    }

    /**
     * Mapping before any means every listener's callback runs, so each can add its menu items even
     * after one returns true.
     */
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
        return listeners.values
                .map { it.onCreateOptionsMenu(menu, inflater) }
                .any { it }
    }

    /**
     * Every listener gets the item, and true is returned if at least one handled it.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        return listeners.values
                .map { it.onOptionsItemSelected(item) }
                .any { it }
    }

    fun requestPermissions(requestCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Mirrors onActivityResult, but queues into the separate permission queue when the owner has
     * no listener.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val owner = RequestOwners.getOwnerForCode(requestCode)
        if (owner == RequestOwners.noOwner) {
            return
        }
        val listener = listeners[owner]
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            var list = pendingPermissionResults[owner]
            if (list == null) {
                list = ArrayList<PermissionResult>()
                pendingPermissionResults.put(owner, list)
            }
            list.add(PermissionResult(requestCode, permissions, grantResults))
        }
    }
}
