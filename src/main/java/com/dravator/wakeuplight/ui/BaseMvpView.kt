/*
 * Subclasses opt into screen tracking by overriding the screen-name property. The injected fields
 * must be filled before the view is attached, or the lateinit reads in onAttachedToWindow throw.
 */
package com.dravator.wakeuplight.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.dravator.wakeuplight.helpers.Analytics
import javax.inject.Inject

/**
 * Базовый класс View для MVP.
 * При присоединении к окну передает в аналитику имя экрана, если оно задано.
 */
abstract class BaseMvpView<V : MvpView, P : MvpPresenter<V>>
constructor(context: Context) : com.hannesdorfmann.mosby3.mvp.layout.MvpFrameLayout<V, P>(context) {


    @Inject
    lateinit var activity: AppCompatActivity
    @Inject
    lateinit var analyticsHelper: Analytics


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val screenName = analyticsScreenName
        if (screenName != null) {
            analyticsHelper.setCurrentScreen(activity, screenName)
        }
    }

    /**
     * Null by default, which skips the analytics call.
     */
    protected open val analyticsScreenName: String?
        get() = null


}
