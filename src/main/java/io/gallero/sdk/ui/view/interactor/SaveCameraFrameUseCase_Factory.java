/*
 * Produces SaveCameraFrameUseCase objects around an app.page PageImageProcessor fetched from the
 * stored provider on each get call.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.page.PageImageProcessor;

public final class SaveCameraFrameUseCase_Factory implements Provider<SaveCameraFrameUseCase> {
  /**
   * This is the app.page PageImageProcessor, not the app.document.processing one.
   * SaveTakenPictureUseCase_Factory uses the same type, so one provider can feed both factories.
   */
  private final Provider<PageImageProcessor> draftSnapRepositoryProvider;

  public SaveCameraFrameUseCase_Factory(
      Provider<PageImageProcessor> draftSnapRepositoryProvider) {
    this.draftSnapRepositoryProvider = draftSnapRepositoryProvider;
  }

  @Override
  public SaveCameraFrameUseCase get() {
    return newInstance(draftSnapRepositoryProvider.get());
  }

  public static SaveCameraFrameUseCase_Factory create(
      Provider<PageImageProcessor> draftSnapRepositoryProvider) {
    return new SaveCameraFrameUseCase_Factory(draftSnapRepositoryProvider);
  }

  public static SaveCameraFrameUseCase newInstance(PageImageProcessor draftSnapRepository) {
    return new SaveCameraFrameUseCase(draftSnapRepository);
  }
}
