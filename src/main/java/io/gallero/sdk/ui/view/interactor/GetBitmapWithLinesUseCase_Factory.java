/*
 * Creates GetBitmapWithLinesUseCase objects, each wrapping a ContourDetector fetched from the
 * stored provider when get runs.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.core.contourdetector.ContourDetector;

public final class GetBitmapWithLinesUseCase_Factory implements Provider<GetBitmapWithLinesUseCase> {
  private final Provider<ContourDetector> contourDetectorProvider;

  public GetBitmapWithLinesUseCase_Factory(Provider<ContourDetector> contourDetectorProvider) {
    this.contourDetectorProvider = contourDetectorProvider;
  }

  @Override
  public GetBitmapWithLinesUseCase get() {
    return newInstance(contourDetectorProvider.get());
  }

  public static GetBitmapWithLinesUseCase_Factory create(
      Provider<ContourDetector> contourDetectorProvider) {
    return new GetBitmapWithLinesUseCase_Factory(contourDetectorProvider);
  }

  public static GetBitmapWithLinesUseCase newInstance(ContourDetector contourDetector) {
    return new GetBitmapWithLinesUseCase(contourDetector);
  }
}
