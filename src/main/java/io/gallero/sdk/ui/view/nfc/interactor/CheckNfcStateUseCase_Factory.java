/*
 * Supplies CheckNfcStateUseCase objects through a javax.inject Provider: each get call pulls a
 * Context from the wrapped provider and passes it to newInstance, so a new use case is built on
 * every call.
 */
package io.gallero.sdk.ui.view.nfc.interactor;

import android.content.Context;

import javax.inject.Provider;

public final class CheckNfcStateUseCase_Factory implements Provider<CheckNfcStateUseCase> {
  private final Provider<Context> contextProvider;

  public CheckNfcStateUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckNfcStateUseCase get() {
    return newInstance(contextProvider.get());
  }

  public static CheckNfcStateUseCase_Factory create(Provider<Context> contextProvider) {
    return new CheckNfcStateUseCase_Factory(contextProvider);
  }

  /**
   * Static path to the same constructor, used by get and callable directly when a Context is
   * already at hand.
   */
  public static CheckNfcStateUseCase newInstance(Context context) {
    return new CheckNfcStateUseCase(context);
  }
}
