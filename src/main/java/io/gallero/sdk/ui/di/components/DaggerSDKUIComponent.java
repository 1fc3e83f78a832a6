/*
 * Adapts a core SdkComponent to the SDKUIComponent interface that the feature components read
 * from. Nearly every getter forwards to one SdkComponent method and wraps the result in
 * checkNotNull, so a null from the core component surfaces as a NullPointerException at the call
 * site rather than later. Several getters expose a service under a name different from the
 * SdkComponent method they call, so an SDKUIComponent name does not always match its source. The
 * two scheduler getters ask RXModule instead, and this class caches nothing.
 */
package io.gallero.sdk.ui.di.components;

import android.app.Application;
import android.content.Context;

import app.page.BarcodeImageStorage;
import app.page.PageImages;
import app.page.PageStorage;
import app.page.PageProcessor;
import app.page.ImageStorageSettings;

import app.storage.DocumentStorage;

import app.di.SdkComponent;

import app.ocr3.GenericTextRecognizer;

import blobs.BlobManager;

import encryption.ImageFileIOProcessor;
import encryption.BitmapIO;

import healthcard.HicScanner;

import idcard.IdCardScanner;

import app.licenseplate.LicensePlateScanner;

import app.mrz.MrzRecognition;

import passport.PassportNfcReader;

import app.document.processing.PageImageProcessor;

import scanner.results.IdScanResultsLocator;
import scanner.results.NfcPassportResultsLocator;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.ui.di.modules.RXModule;
import io.gallero.sdk.ui.di.modules.RXModule_ProvideBackgroundTaskScheduler$rtu_ui_base_releaseFactory;
import io.gallero.sdk.ui.di.modules.RXModule_ProvideUiScheduler$rtu_ui_base_releaseFactory;

import io.reactivex.Scheduler;

import dagger.internal.Preconditions;

public final class DaggerSDKUIComponent implements SDKUIComponent {
    /**
     * Supplies every service except the schedulers. The Builder requires it, and it is never
     * replaced after construction.
     */
    private final SdkComponent sdkComponent;

    /**
     * Source of the background and UI schedulers.
     */
    private final RXModule rXModule;

    private DaggerSDKUIComponent(RXModule rXModuleParam, SdkComponent sdkComponentParam) {
        this.rXModule = rXModuleParam;
        this.sdkComponent = sdkComponentParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public BarcodeImageStorage barcodeFileStorage() {
        // The name differs from the source: barcodeFileStorage reads
        // sdkComponent.barcodeImageStorage().
        return Preconditions.checkNotNull(sdkComponent.barcodeImageStorage(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BlobManager blobManager() {
        return Preconditions.checkNotNull(sdkComponent.blobManager(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public ContourDetector contourDetector() {
        return Preconditions.checkNotNull(sdkComponent.contourDetector(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Returns app.page.PageImageProcessor. Despite the same simple name, this is a different type
     * from the document-processing PageImageProcessor returned by pageProcessor.
     */
    @Override
    public app.page.PageImageProcessor draftPagesRepository() {
        return Preconditions.checkNotNull(sdkComponent.draftPagesRepository(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Exposed as ehicScanner although the SdkComponent getter is hicScanner. Callers must use
     * this name.
     */
    @Override
    public HicScanner ehicScanner() {
        return Preconditions.checkNotNull(sdkComponent.hicScanner(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public ImageFileIOProcessor fileIOProcessor() {
        // fileIOProcessor returns the ImageFileIOProcessor, while imageFileIOProcessor below
        // returns the BitmapIO. The two names are easy to confuse.
        return Preconditions.checkNotNull(sdkComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public GenericTextRecognizer genericTextRecognizer() {
        return Preconditions.checkNotNull(sdkComponent.genericTextRecognizer(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IdScanResultsLocator idCardFileStorage() {
        return Preconditions.checkNotNull(sdkComponent.idCardFileStorage(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IdCardScanner idCardScanner() {
        return Preconditions.checkNotNull(sdkComponent.idCardScanner(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BitmapIO imageFileIOProcessor() {
        // This feeds SaveNfcPassportImageUseCase in DaggerNfcPassportComponent, which therefore
        // receives a BitmapIO.
        return Preconditions.checkNotNull(sdkComponent.bitmapIO(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public ImageProcessor imageProcessor() {
        return Preconditions.checkNotNull(sdkComponent.imageProcessor(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public LicensePlateScanner licensePlateScanner() {
        return Preconditions.checkNotNull(sdkComponent.licensePlateScanner(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public MrzRecognition mrzScanner() {
        // Also handed directly to the MRZ and NFC passport fragments as their MRZ scanner.
        return Preconditions.checkNotNull(sdkComponent.mrzScanner(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public MultipleObjectsDetector multipleObjectsDetector() {
        return Preconditions.checkNotNull(sdkComponent.multipleObjectsDetector(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public NfcPassportResultsLocator nfcPassportFileStorage() {
        return Preconditions.checkNotNull(sdkComponent.nfcPassportFileStorage(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PageImages pageFileStorage() {
        // pageFileStorage forwards to sdkComponent.pageImages(), which is the PageImages that
        // DetectSaveMultipleObjectsUseCase receives.
        return Preconditions.checkNotNull(sdkComponent.pageImages(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PageImageProcessor pageProcessor() {
        // This document-processing PageImageProcessor, not the app.page one, is what
        // DetectSaveMultipleObjectsUseCase receives.
        return Preconditions.checkNotNull(sdkComponent.pageProcessor(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PageStorage pageStorage() {
        return Preconditions.checkNotNull(sdkComponent.pageStorage(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PageProcessor pageStorageProcessor() {
        // pageStorageProcessor maps to documentPageProcessor and returns app.page.PageProcessor.
        return Preconditions.checkNotNull(sdkComponent.documentPageProcessor(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public ImageStorageSettings pageStorageSettings() {
        return Preconditions.checkNotNull(sdkComponent.getPageStorageSettings(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PassportNfcReader passportNfcScanner() {
        return Preconditions.checkNotNull(sdkComponent.passportNfcScanner(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public Application provideApplication() {
        return Preconditions.checkNotNull(sdkComponent.provideApplication(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public Scheduler provideBackgroundTaskScheduler() {
        // There is no null check here, unlike the SdkComponent-backed getters, and no caching. The
        // factory's static provide method is called with rXModule on every request, so whether
        // callers share one Scheduler depends on RXModule.
        return RXModule_ProvideBackgroundTaskScheduler$rtu_ui_base_releaseFactory.provideBackgroundTaskScheduler$rtu_ui_base_release(rXModule);
    }

    @Override
    public DocumentStorage provideCleaner() {
        // Returns the DocumentStorage from documentStorage under the name provideCleaner.
        return Preconditions.checkNotNull(sdkComponent.documentStorage(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public Context provideContext() {
        // This Context is used by the camera permission and NFC state use cases in the feature
        // components.
        return Preconditions.checkNotNull(sdkComponent.provideContext(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public Scheduler provideUiScheduler() {
        // Called on each request in the same way as the background scheduler. The multiple-objects
        // presenter uses it as its UI scheduler.
        return RXModule_ProvideUiScheduler$rtu_ui_base_releaseFactory.provideUiScheduler$rtu_ui_base_release(rXModule);
    }

    public static final class Builder {
        private RXModule rXModule;

        private SdkComponent sdkComponent;

        private Builder() {
        }

        public SDKUIComponent build() {
            // RXModule is optional: if none is given, new RXModule() replaces it before
            // construction. A missing SdkComponent, by contrast, makes build throw
            // IllegalStateException.
            if (rXModule == null) {
                this.rXModule = new RXModule();
            }
            Preconditions.checkBuilderRequirement(sdkComponent, SdkComponent.class);
            return new DaggerSDKUIComponent(rXModule, sdkComponent);
        }

        public Builder rXModule(RXModule rXModule) {
            // Setters reject null at once with NullPointerException, so build never sees a module
            // that was explicitly set to null.
            this.rXModule = Preconditions.checkNotNull(rXModule);
            return this;
        }

        public Builder sdkComponent(SdkComponent sdkComponent) {
            this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
            return this;
        }
    }
}
