/*
 * Produces SaveTakenPictureUseCase objects, each built from one app.page PageImageProcessor taken
 * from the stored provider when get runs.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.page.PageImageProcessor;

public final class SaveTakenPictureUseCase_Factory implements Provider<SaveTakenPictureUseCase> {
  private final Provider<PageImageProcessor> draftSnapRepositoryProvider;

  public SaveTakenPictureUseCase_Factory(Provider<PageImageProcessor> draftSnapRepositoryProvider) {
    this.draftSnapRepositoryProvider = draftSnapRepositoryProvider;
  }

  @Override
  public SaveTakenPictureUseCase get() {
    return newInstance(draftSnapRepositoryProvider.get());
  }

  public static SaveTakenPictureUseCase_Factory create(
      Provider<PageImageProcessor> draftSnapRepositoryProvider) {
    return new SaveTakenPictureUseCase_Factory(draftSnapRepositoryProvider);
  }

  public static SaveTakenPictureUseCase newInstance(PageImageProcessor draftSnapRepository) {
    return new SaveTakenPictureUseCase(draftSnapRepository);
  }
}
