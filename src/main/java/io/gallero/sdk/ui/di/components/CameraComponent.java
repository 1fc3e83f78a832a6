package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.camera.CameraFragment;

/**
 * Object graph of one screen fragment; DaggerCameraComponent builds it.
 */
public interface CameraComponent {
    void inject(CameraFragment cameraFragment);
}
