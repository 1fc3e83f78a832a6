package io.gallero.sdk.ui.di

import javax.inject.Qualifier

/**
 * Marks the scheduler that runs work off the main thread.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class BackgroundTaskScheduler
