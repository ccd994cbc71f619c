/*
 * Base MVP activity that builds a per-activity DI component and hands options-menu,
 * activity-result, permission and saved-state callbacks to a RequestResultDelegate. The component
 * must exist before super.onCreate runs. restoreState is called after super.onCreate, so listeners
 * registered by then get their bundles at once, and later ones get them on registration.
 */
package com.dravator.wakeuplight.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.di.ActivityLifecycleHolder
import com.dravator.wakeuplight.di.UiComponent

abstract class BaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>() {
    private lateinit var screenUiDelegate: RequestResultDelegate
    lateinit var component: UiComponent
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component, and the delegate taken from it, are set up before super.onCreate, so code
        // run from the superclass creation path can already use them.
        component = App.getComponent().activityComponent(ActivityLifecycleHolder(this))
        initScreenUiDelegate()
        super.onCreate(savedInstanceState)
        screenUiDelegate.restoreState(savedInstanceState)
    }

    private fun initScreenUiDelegate() {
        screenUiDelegate = component.requestResultDelegate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        screenUiDelegate.saveState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button closes the activity directly and is never passed to the delegate's
        // listeners.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return screenUiDelegate.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        screenUiDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // If any listener reports that it built a menu, the superclass default is skipped.
        if (screenUiDelegate.onCreateOptionsMenu(menu, menuInflater)) {
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        screenUiDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
