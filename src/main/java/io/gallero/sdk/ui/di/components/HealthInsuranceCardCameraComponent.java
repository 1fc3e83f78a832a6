package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraFragment;

/**
 * Object graph of one screen fragment; DaggerHealthInsuranceCardCameraComponent builds it.
 */
public interface HealthInsuranceCardCameraComponent {
    void inject(HealthInsuranceCardCameraFragment healthInsuranceCardCameraFragment);
}
