/*
 * A presenter adding nothing to Mosby's base; BaseScreenActivity's default.
 */
package com.dravator.wakeuplight.ui

import com.hannesdorfmann.mosby3.mvp.MvpView

class ScreenPresenter : com.hannesdorfmann.mosby3.mvp.MvpBasePresenter<MvpView>()
