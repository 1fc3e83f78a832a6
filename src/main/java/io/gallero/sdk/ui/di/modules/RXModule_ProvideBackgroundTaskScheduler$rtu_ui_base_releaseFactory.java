package io.gallero.sdk.ui.di.modules;

import b9.a_2;

import v5.b_2;

import x5.m_2;

/**
 * Supplies the background task scheduler from an RXModule. get stores nothing, so each call asks
 * the module again.
 */
public final class RXModule_ProvideBackgroundTaskScheduler$rtu_ui_base_releaseFactory implements a_2<m_2> {
  private final RXModule module;

  public RXModule_ProvideBackgroundTaskScheduler$rtu_ui_base_releaseFactory(RXModule module) {
    this.module = module;
  }

  public static RXModule_ProvideBackgroundTaskScheduler$rtu_ui_base_releaseFactory create(
      RXModule module) {
    return new RXModule_ProvideBackgroundTaskScheduler$rtu_ui_base_releaseFactory(module);
  }

  public static m_2 provideBackgroundTaskScheduler$rtu_ui_base_release(RXModule module) {
    return b_2.c(module.provideBackgroundTaskScheduler$rtu_ui_base_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public m_2 get() {
    return provideBackgroundTaskScheduler$rtu_ui_base_release(module);
  }
}
