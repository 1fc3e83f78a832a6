package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.barcode.BarcodeCameraFragment;

/**
 * Object graph of one screen fragment; DaggerBarcodeCameraComponent builds it.
 */
public interface BarcodeCameraComponent {
    void inject(BarcodeCameraFragment barcodeCameraFragment);
}
