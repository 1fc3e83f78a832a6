package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import page.DraftSnapRepository;

/**
 * Its only dependency type, DraftSnapRepository, is the same one SaveTakenPictureUseCase takes.
 * Both see one repository only if that binding is scoped.
 */
public final class SaveCameraFrameUseCase_Factory implements Provider<SaveCameraFrameUseCase> {
  private final Provider<DraftSnapRepository> draftSnapRepositoryProvider;

  public SaveCameraFrameUseCase_Factory(
      Provider<DraftSnapRepository> draftSnapRepositoryProvider) {
    this.draftSnapRepositoryProvider = draftSnapRepositoryProvider;
  }

  @Override
  public SaveCameraFrameUseCase get() {
    return newInstance(draftSnapRepositoryProvider.get());
  }

  public static SaveCameraFrameUseCase_Factory create(
      Provider<DraftSnapRepository> draftSnapRepositoryProvider) {
    return new SaveCameraFrameUseCase_Factory(draftSnapRepositoryProvider);
  }

  public static SaveCameraFrameUseCase newInstance(DraftSnapRepository draftSnapRepository) {
    return new SaveCameraFrameUseCase(draftSnapRepository);
  }
}
