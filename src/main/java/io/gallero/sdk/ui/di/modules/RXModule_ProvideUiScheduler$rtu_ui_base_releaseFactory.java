/*
 * Exposes RXModule's UI scheduler method as a Provider<Scheduler>. Each get asks the module
 * afresh, and a null result throws NullPointerException.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class RXModule_ProvideUiScheduler$rtu_ui_base_releaseFactory implements Provider<Scheduler> {
  private final RXModule module;

  public RXModule_ProvideUiScheduler$rtu_ui_base_releaseFactory(RXModule module) {
    this.module = module;
  }

  public static RXModule_ProvideUiScheduler$rtu_ui_base_releaseFactory create(RXModule module) {
    return new RXModule_ProvideUiScheduler$rtu_ui_base_releaseFactory(module);
  }

  public static Scheduler provideUiScheduler$rtu_ui_base_release(RXModule module) {
    // This shares its shape with the background-scheduler factory; only the module method called
    // differs.
    return Preconditions.checkNotNull(module.provideUiScheduler$rtu_ui_base_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Scheduler get() {
    return provideUiScheduler$rtu_ui_base_release(module);
  }
}
