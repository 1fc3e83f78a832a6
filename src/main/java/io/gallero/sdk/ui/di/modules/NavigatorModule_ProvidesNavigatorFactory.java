/*
 * Turns NavigatorModule.providesNavigator into a Provider<Navigator> that rejects null. Both
 * components in this document wrap it in DoubleCheck, so within one component the module method
 * runs once.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;

import dagger.internal.Preconditions;

public final class NavigatorModule_ProvidesNavigatorFactory implements Provider<Navigator> {
  private final NavigatorModule module;

  public NavigatorModule_ProvidesNavigatorFactory(NavigatorModule module) {
    this.module = module;
  }

  public static NavigatorModule_ProvidesNavigatorFactory create(NavigatorModule module) {
    return new NavigatorModule_ProvidesNavigatorFactory(module);
  }

  public static Navigator providesNavigator(NavigatorModule module) {
    // Without that wrapping, each call here reaches the module again.
    return Preconditions.checkNotNull(module.providesNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Navigator get() {
    return providesNavigator(module);
  }
}
