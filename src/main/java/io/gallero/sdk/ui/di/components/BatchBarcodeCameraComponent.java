package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeCameraFragment;

/**
 * Object graph of one screen fragment; DaggerBatchBarcodeCameraComponent builds it.
 */
public interface BatchBarcodeCameraComponent {
    void inject(BatchBarcodeCameraFragment batchBarcodeCameraFragment);
}
