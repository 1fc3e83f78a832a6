/*
 * Creates IdCardFieldListPresenter objects from a Navigator, an IdCardScanningSession and a
 * SaveIdCardImagesUseCase. Each get call asks the three providers in that order and passes the
 * values to newInstance, which constructs a fresh presenter. The factory keeps no presenter of its
 * own. A SaveIdCardImagesUseCase_Factory fits as the third provider, because it implements
 * Provider of that use case.
 */
package io.gallero.sdk.ui.view.idcard.list;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.idcard.IdCardScanningSession;
import io.gallero.sdk.ui.view.idcard.interactor.SaveIdCardImagesUseCase;

public final class IdCardFieldListPresenter_Factory implements Provider<IdCardFieldListPresenter> {
  private final Provider<Navigator> navigatorProvider;

  private final Provider<IdCardScanningSession> idCardScanningSessionProvider;

  private final Provider<SaveIdCardImagesUseCase> saveIdCardImagesUseCaseProvider;

  public IdCardFieldListPresenter_Factory(Provider<Navigator> navigatorProvider,
      Provider<IdCardScanningSession> idCardScanningSessionProvider,
      Provider<SaveIdCardImagesUseCase> saveIdCardImagesUseCaseProvider) {
    this.navigatorProvider = navigatorProvider;
    this.idCardScanningSessionProvider = idCardScanningSessionProvider;
    this.saveIdCardImagesUseCaseProvider = saveIdCardImagesUseCaseProvider;
  }

  @Override
  public IdCardFieldListPresenter get() {
    // IdCardCameraPresenter_Factory also draws an IdCardScanningSession. Whether both presenters
    // see the same session is decided by that provider's binding, not by this class.
    return newInstance(navigatorProvider.get(), idCardScanningSessionProvider.get(), saveIdCardImagesUseCaseProvider.get());
  }

  public static IdCardFieldListPresenter_Factory create(Provider<Navigator> navigatorProvider,
      Provider<IdCardScanningSession> idCardScanningSessionProvider,
      Provider<SaveIdCardImagesUseCase> saveIdCardImagesUseCaseProvider) {
    return new IdCardFieldListPresenter_Factory(navigatorProvider, idCardScanningSessionProvider, saveIdCardImagesUseCaseProvider);
  }

  public static IdCardFieldListPresenter newInstance(Navigator navigator,
      IdCardScanningSession idCardScanningSession,
      SaveIdCardImagesUseCase saveIdCardImagesUseCase) {
    return new IdCardFieldListPresenter(navigator, idCardScanningSession, saveIdCardImagesUseCase);
  }
}
