package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerFragment;

/**
 * Object graph of one screen fragment; DaggerLicensePlateScannerComponent builds it.
 */
public interface LicensePlateScannerComponent {
    void inject(LicensePlateScannerFragment licensePlateScannerFragment);
}
