package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.idcard.IdCardCameraFragment;

/**
 * Object graph of one screen fragment; DaggerIdCardCameraComponent builds it.
 */
public interface IdCardCameraComponent {
    void inject(IdCardCameraFragment idCardCameraFragment);
}
