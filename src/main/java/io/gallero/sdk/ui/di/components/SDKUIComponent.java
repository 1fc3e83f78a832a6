/*
 * Every member is a no-argument provision method, so whatever implements this interface hands out
 * ready-made objects. These are storages, scanners, recognizers, image and page processors, the
 * Application and Context, and schedulers. Code holding it asks for each object by return type and
 * method name.
 */
package io.gallero.sdk.ui.di.components;

import android.app.Application;
import android.content.Context;

import app.document.processing.PageImageProcessor;
import app.licenseplate.LicensePlateScanner;
import app.mrz.MrzRecognition;
import app.ocr3.GenericTextRecognizer;
import app.page.BarcodeImageStorage;
import app.page.ImageStorageSettings;
import app.page.PageImages;
import app.page.PageProcessor;
import app.page.PageStorage;
import app.storage.DocumentStorage;
import blobs.BlobManager;
import encryption.BitmapIO;
import encryption.ImageFileIOProcessor;
import healthcard.HicScanner;
import idcard.IdCardScanner;
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import io.reactivex.Scheduler;
import passport.PassportNfcReader;
import scanner.results.IdScanResultsLocator;
import scanner.results.NfcPassportResultsLocator;

/**
 * What the screens' components take from the SDK, plus the two schedulers of RXModule.
 */
public interface SDKUIComponent {
    BarcodeImageStorage barcodeFileStorage();

    /**
     * The same BlobManager type is what ImageProcessor reads its model folder from when built as
     * ML_BASED.
     */
    BlobManager blobManager();

    ContourDetector contourDetector();

    /** Processes and stores the pages a camera screen snaps. */
    app.page.PageImageProcessor draftPagesRepository();

    HicScanner ehicScanner();

    ImageFileIOProcessor fileIOProcessor();

    GenericTextRecognizer genericTextRecognizer();

    IdScanResultsLocator idCardFileStorage();

    IdCardScanner idCardScanner();

    /**
     * Returns BitmapIO; the ImageFileIOProcessor type is what fileIOProcessor returns.
     */
    BitmapIO imageFileIOProcessor();

    /**
     * Wraps the engine: it turns Operation lists into one JSON array per call.
     */
    ImageProcessor imageProcessor();

    LicensePlateScanner licensePlateScanner();

    MrzRecognition mrzScanner();

    MultipleObjectsDetector multipleObjectsDetector();

    NfcPassportResultsLocator nfcPassportFileStorage();

    PageImages pageFileStorage();

    /**
     * This is app.document.processing.PageImageProcessor from the imports, not the app.page type
     * returned by draftPagesRepository.
     */
    PageImageProcessor pageProcessor();

    PageStorage pageStorage();

    PageProcessor pageStorageProcessor();

    ImageStorageSettings pageStorageSettings();

    PassportNfcReader passportNfcScanner();

    Application provideApplication();

    Scheduler provideBackgroundTaskScheduler();

    DocumentStorage provideCleaner();

    Context provideContext();

    Scheduler provideUiScheduler();
}
