/*
 * Builds a CheckCameraPermissionUseCase from an Android Context, reading the context provider
 * again on every get call, so each call returns a new use case.
 */
package io.gallero.sdk.ui.view.interactor;

import android.content.Context;

import javax.inject.Provider;

/**
 * Implements Provider of the use case, so it can be handed to the fragment injectors and to
 * IdCardCameraPresenter_Factory.
 */
public final class CheckCameraPermissionUseCase_Factory implements Provider<CheckCameraPermissionUseCase> {
  private final Provider<Context> contextProvider;

  public CheckCameraPermissionUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckCameraPermissionUseCase get() {
    return newInstance(contextProvider.get());
  }

  public static CheckCameraPermissionUseCase_Factory create(Provider<Context> contextProvider) {
    return new CheckCameraPermissionUseCase_Factory(contextProvider);
  }

  public static CheckCameraPermissionUseCase newInstance(Context context) {
    return new CheckCameraPermissionUseCase(context);
  }
}
