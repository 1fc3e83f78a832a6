package io.gallero.sdk.ui.view.nfc;

import b9.a_2;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.mrz.MrzScanningSession;
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase;

import x5.m_2;

/**
 * Factory for NfcPassportPresenter with seven providers; the constructor, create, get and
 * newInstance must all keep the same argument order as the presenter's constructor.
 */
public final class NfcPassportPresenter_Factory implements a_2<NfcPassportPresenter> {
  private final a_2<Navigator> navigatorProvider;

  private final a_2<m_2> backgroundTaskSchedulerProvider;

  private final a_2<CheckNfcStateUseCase> checkNfcStateUseCaseProvider;

  private final a_2<ProcessNfcTagUseCase> processNfcTagUseCaseProvider;

  private final a_2<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider;

  private final a_2<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider;

  private final a_2<MrzScanningSession> mrzScanningSessionProvider;

  public NfcPassportPresenter_Factory(
      a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider,
      a_2<CheckNfcStateUseCase> checkNfcStateUseCaseProvider,
      a_2<ProcessNfcTagUseCase> processNfcTagUseCaseProvider,
      a_2<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider,
      a_2<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider,
      a_2<MrzScanningSession> mrzScanningSessionProvider) {
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.checkNfcStateUseCaseProvider = checkNfcStateUseCaseProvider;
    this.processNfcTagUseCaseProvider = processNfcTagUseCaseProvider;
    this.saveNfcPassportImageUseCaseProvider = saveNfcPassportImageUseCaseProvider;
    this.passportPhotoSaveCallbackProvider = passportPhotoSaveCallbackProvider;
    this.mrzScanningSessionProvider = mrzScanningSessionProvider;
  }

  /**
   * Calls each provider's get() in parameter order and constructs a fresh presenter every time, so
   * callers needing one shared presenter must cache it themselves.
   */
  @Override
  public NfcPassportPresenter get() {
    return newInstance(navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), checkNfcStateUseCaseProvider.get(), processNfcTagUseCaseProvider.get(), saveNfcPassportImageUseCaseProvider.get(), passportPhotoSaveCallbackProvider.get(), mrzScanningSessionProvider.get());
  }

  public static NfcPassportPresenter_Factory create(
      a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider,
      a_2<CheckNfcStateUseCase> checkNfcStateUseCaseProvider,
      a_2<ProcessNfcTagUseCase> processNfcTagUseCaseProvider,
      a_2<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider,
      a_2<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider,
      a_2<MrzScanningSession> mrzScanningSessionProvider) {
    return new NfcPassportPresenter_Factory(navigatorProvider, backgroundTaskSchedulerProvider, checkNfcStateUseCaseProvider, processNfcTagUseCaseProvider, saveNfcPassportImageUseCaseProvider, passportPhotoSaveCallbackProvider, mrzScanningSessionProvider);
  }

  /**
   * Builds the presenter directly from ready collaborators, bypassing the providers. It takes a
   * single m_2 scheduler, so unlike the multiple-objects factory there is no same-typed pair to
   * mix up.
   */
  public static NfcPassportPresenter newInstance(Navigator navigator,
      m_2 backgroundTaskScheduler, CheckNfcStateUseCase checkNfcStateUseCase,
      ProcessNfcTagUseCase processNfcTagUseCase,
      SaveNfcPassportImageUseCase saveNfcPassportImageUseCase,
      PassportPhotoSaveCallback passportPhotoSaveCallback,
      MrzScanningSession mrzScanningSession) {
    return new NfcPassportPresenter(navigator, backgroundTaskScheduler, checkNfcStateUseCase, processNfcTagUseCase, saveNfcPassportImageUseCase, passportPhotoSaveCallback, mrzScanningSession);
  }
}
