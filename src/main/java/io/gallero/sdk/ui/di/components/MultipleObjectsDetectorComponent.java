package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorFragment;

/**
 * Object graph of one screen fragment; DaggerMultipleObjectsDetectorComponent builds it.
 */
public interface MultipleObjectsDetectorComponent {
    void inject(MultipleObjectsDetectorFragment multipleObjectsDetectorFragment);
}
