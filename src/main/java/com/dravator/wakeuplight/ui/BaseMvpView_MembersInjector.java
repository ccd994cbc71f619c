/*
 * Sets the activity and analyticsHelper fields of a BaseMvpView by direct assignment, so those
 * fields must be visible from this package rather than private. The class has no instance members;
 * only the two static inject methods are used.
 */
package com.dravator.wakeuplight.ui;

import com.dravator.wakeuplight.helpers.Analytics;

public final class BaseMvpView_MembersInjector<V extends com.hannesdorfmann.mosby3.mvp.MvpView, P extends com.hannesdorfmann.mosby3.mvp.MvpPresenter<V>> {

    /**
     * Each method repeats the type bounds because static methods cannot use the class's own V and
     * P. Both write fields directly.
     */
    public static <V extends com.hannesdorfmann.mosby3.mvp.MvpView, P extends com.hannesdorfmann.mosby3.mvp.MvpPresenter<V>> void injectActivity(
            BaseMvpView<V, P> instance, androidx.appcompat.app.AppCompatActivity activity) {
        instance.activity = activity;
    }

    public static <V extends com.hannesdorfmann.mosby3.mvp.MvpView, P extends com.hannesdorfmann.mosby3.mvp.MvpPresenter<V>> void injectAnalyticsHelper(
            BaseMvpView<V, P> instance, Analytics analyticsHelper) {
        instance.analyticsHelper = analyticsHelper;
    }
}
