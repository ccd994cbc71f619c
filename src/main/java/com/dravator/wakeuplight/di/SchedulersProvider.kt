/*
 * Hands out RxJava schedulers through one injectable object, and each getter returns the shared
 * io, Android main-thread or computation scheduler on every access.
 */
package com.dravator.wakeuplight.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SchedulersProvider @Inject constructor() {
    val ioScheduler: Scheduler get() = Schedulers.io()
    val mainScheduler: Scheduler get() = AndroidSchedulers.mainThread()
    val computationScheduler: Scheduler get() = Schedulers.computation()
}
