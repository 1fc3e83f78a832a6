package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The two schedulers of the screens: work runs in the background, results come back on the main
 * thread.
 */
@Module
class RXModule {

    @Provides
    @BackgroundTaskScheduler
    @JvmName("provideBackgroundTaskScheduler\$rtu_ui_base_release")
    internal fun provideBackgroundTaskScheduler(): Scheduler = Schedulers.io()

    @Provides
    @UiScheduler
    @JvmName("provideUiScheduler\$rtu_ui_base_release")
    internal fun provideUiScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
