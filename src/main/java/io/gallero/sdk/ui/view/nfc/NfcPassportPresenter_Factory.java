/*
 * Supplies NfcPassportPresenter objects as a javax.inject Provider. It wires in a Navigator, a
 * background Scheduler, three NFC use cases, a PassportPhotoSaveCallback and an
 * MrzScanningSession. The seven Providers are stored when the factory is built and are only
 * queried inside get(), which passes one value from each to newInstance. newInstance is where the
 * presenter's constructor is actually called, so its argument order must match that constructor's
 * parameter list.
 */
package io.gallero.sdk.ui.view.nfc;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.mrz.MrzScanningSession;
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase;

import io.reactivex.Scheduler;

public final class NfcPassportPresenter_Factory implements Provider<NfcPassportPresenter> {
  private final Provider<Navigator> navigatorProvider;

  private final Provider<Scheduler> backgroundTaskSchedulerProvider;

  private final Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider;

  private final Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider;

  private final Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider;

  /**
   * PassportPhotoSaveCallback and MrzScanningSession are obtained like any other dependency, so
   * the presenter receives whatever instance these providers return. Whether that instance is
   * shared with other objects is decided where the providers are built.
   */
  private final Provider<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider;

  private final Provider<MrzScanningSession> mrzScanningSessionProvider;

  public NfcPassportPresenter_Factory(
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider,
      Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider,
      Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider,
      Provider<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider,
      Provider<MrzScanningSession> mrzScanningSessionProvider) {
    // Fields are only assigned here; no provider is invoked, so creating the factory does not
    // touch the dependencies.
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.checkNfcStateUseCaseProvider = checkNfcStateUseCaseProvider;
    this.processNfcTagUseCaseProvider = processNfcTagUseCaseProvider;
    this.saveNfcPassportImageUseCaseProvider = saveNfcPassportImageUseCaseProvider;
    this.passportPhotoSaveCallbackProvider = passportPhotoSaveCallbackProvider;
    this.mrzScanningSessionProvider = mrzScanningSessionProvider;
  }

  @Override
  public NfcPassportPresenter get() {
    // Java evaluates these arguments left to right, so the providers are called in field order.
    // Each call to get() yields a new presenter because newInstance always uses new.
    return newInstance(navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), checkNfcStateUseCaseProvider.get(), processNfcTagUseCaseProvider.get(), saveNfcPassportImageUseCaseProvider.get(), passportPhotoSaveCallbackProvider.get(), mrzScanningSessionProvider.get());
  }

  public static NfcPassportPresenter_Factory create(
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider,
      Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider,
      Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider,
      Provider<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider,
      Provider<MrzScanningSession> mrzScanningSessionProvider) {
    // All seven providers have distinct type arguments, so passing them in the wrong order here
    // fails to compile instead of sending a value to the wrong role.
    return new NfcPassportPresenter_Factory(navigatorProvider, backgroundTaskSchedulerProvider, checkNfcStateUseCaseProvider, processNfcTagUseCaseProvider, saveNfcPassportImageUseCaseProvider, passportPhotoSaveCallbackProvider, mrzScanningSessionProvider);
  }

  /**
   * Builds the presenter directly from ready collaborators, bypassing the providers. It takes a
   * single Scheduler scheduler, so unlike the multiple-objects factory there is no same-typed pair to
   * mix up.
   */
  public static NfcPassportPresenter newInstance(Navigator navigator,
      Scheduler backgroundTaskScheduler, CheckNfcStateUseCase checkNfcStateUseCase,
      ProcessNfcTagUseCase processNfcTagUseCase,
      SaveNfcPassportImageUseCase saveNfcPassportImageUseCase,
      PassportPhotoSaveCallback passportPhotoSaveCallback,
      MrzScanningSession mrzScanningSession) {
    return new NfcPassportPresenter(navigator, backgroundTaskScheduler, checkNfcStateUseCase, processNfcTagUseCase, saveNfcPassportImageUseCase, passportPhotoSaveCallback, mrzScanningSession);
  }
}
