/*
 * Concrete activities get a plain ScreenPresenter unless they override createScreenPresenter to
 * supply another.
 */
package com.dravator.wakeuplight.ui

import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class BaseScreenActivity : BaseActivity<MvpView, ScreenPresenter>() {

    override fun createPresenter(): ScreenPresenter {
        return createScreenPresenter()
    }

    open fun createScreenPresenter(): ScreenPresenter {
        return ScreenPresenter()
    }
}
