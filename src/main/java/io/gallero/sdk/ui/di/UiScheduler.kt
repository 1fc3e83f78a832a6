package io.gallero.sdk.ui.di

import javax.inject.Qualifier

/**
 * Marks the scheduler that runs work on the main thread.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class UiScheduler
