package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.generictext.TextDataScannerFragment;

/**
 * Object graph of one screen fragment; DaggerTextDataScannerComponent builds it.
 */
public interface TextDataScannerComponent {
    void inject(TextDataScannerFragment textDataScannerFragment);
}
