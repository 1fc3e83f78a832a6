package binarize;

import io.gallero.sdk.process.ImageProcessor;
import javax.inject.Provider;

/**
 * Provider of ImageBinarizer. Each get() call builds a new ImageBinarizer from the image processor
 * provider.
 */
public final class ImageBinarizerProvider implements Provider<ImageBinarizer> {
    private final Provider<ImageProcessor> imageProcessorProvider;

    public ImageBinarizerProvider(Provider<ImageProcessor> imageProcessorProvider) {
        this.imageProcessorProvider = imageProcessorProvider;
    }

    public static ImageBinarizerProvider create(Provider<ImageProcessor> imageProcessorProvider) {
        return new ImageBinarizerProvider(imageProcessorProvider);
    }

    @Override
    public ImageBinarizer get() {
        return new ImageBinarizer(this.imageProcessorProvider.get());
    }
}
