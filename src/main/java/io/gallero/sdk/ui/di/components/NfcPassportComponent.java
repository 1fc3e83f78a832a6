package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.nfc.NfcPassportScannerFragment;

/**
 * Object graph of one screen fragment; DaggerNfcPassportComponent builds it.
 */
public interface NfcPassportComponent {
    void inject(NfcPassportScannerFragment nfcPassportScannerFragment);
}
