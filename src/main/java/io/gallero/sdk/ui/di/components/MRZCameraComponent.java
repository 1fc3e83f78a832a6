package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.mrz.MRZCameraFragment;

/**
 * Object graph of one screen fragment; DaggerMRZCameraComponent builds it.
 */
public interface MRZCameraComponent {
    void inject(MRZCameraFragment mrzCameraFragment);
}
