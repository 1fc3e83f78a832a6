package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator

/**
 * Hands the navigator of a screen (its fragment) to the presenters.
 */
@Module
class NavigatorModule(private val navigable: Navigable) {

    @Provides
    fun providesNavigator(): Navigator = navigable.getNavigator()
}
