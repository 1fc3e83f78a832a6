package io.gallero.sdk.ui.di

import javax.inject.Scope

/**
 * One instance for the lifetime of a fragment's component.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment
