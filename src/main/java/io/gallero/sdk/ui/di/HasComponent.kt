package io.gallero.sdk.ui.di

/**
 * Implemented by an activity that holds a DI component for its fragments.
 */
interface HasComponent<C> {

    fun getComponent(): C
}
