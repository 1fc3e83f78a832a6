/*
 * Declares the set of objects an SDK dependency graph hands out: document, barcode, text, ID,
 * passport, plate and certificate scanners, page storage and image I/O, blob access, a SapManager,
 * and the Application and Context. Two properties and a list of parameterless factory methods make
 * up the whole contract. The interface itself creates nothing, so which instances come back, and
 * whether repeated calls share one, is up to the implementation.
 */
package app.di

import android.app.Application
import android.content.Context
import app.document.processing.PageImageProcessor
import app.barcode.BarcodeDetector
import ocrengine.Engine
import fileio.FileIoHandler
import app.licenseplate.LicensePlateScanner
import app.mrz.MrzRecognition
import app.ocr3.GenericTextRecognizer
import app.page.BarcodeImageStorage
import app.page.PageImageProcessor as DraftPagesRepository
import app.page.ImageStorageSettings
import app.page.PageImages
import app.page.PageProcessor
import app.page.PageStorage
import app.storage.DocumentStorage
import blobs.BlobLister
import blobs.BlobManager
import lorsalin.DcRecognizer
import encryption.BitmapIO
import encryption.ImageFileIOProcessor
import healthcard.HicScanner
import idcard.IdCardScanner
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.process.BlurEstimator
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PDFRenderer
import passport.PassportNfcReader
import scanner.payform.PayFormRecognizer
import scanner.results.IdScanResultsLocator
import scanner.results.NfcPassportResultsLocator

interface SdkComponent {
    val payFormRecognizer: PayFormRecognizer

    val pageStorageSettings: ImageStorageSettings

    /**
     * The return type is app.page.PageImageProcessor under an import alias, not the
     * app.document.processing.PageImageProcessor that pageProcessor returns.
     */
    fun draftPagesRepository(): DraftPagesRepository

    fun blobLister(): BlobLister

    fun barcodeImageStorage(): BarcodeImageStorage

    fun documentPageProcessor(): PageProcessor

    fun genericTextRecognizer(): GenericTextRecognizer

    fun barcodeDetector(): BarcodeDetector

    fun engine(): Engine

    fun idCardFileStorage(): IdScanResultsLocator

    fun idCardScanner(): IdCardScanner

    fun imageProcessor(): ImageProcessor

    fun pageStorage(): PageStorage

    fun imageFileIOProcessor(): ImageFileIOProcessor

    fun pdfRenderer(): PDFRenderer

    fun licensePlateScanner(): LicensePlateScanner

    fun hicScanner(): HicScanner

    fun mrzScanner(): MrzRecognition

    fun multipleObjectsDetector(): MultipleObjectsDetector

    fun blobManager(): BlobManager

    fun nfcPassportFileStorage(): NfcPassportResultsLocator

    fun fileIoHandler(): FileIoHandler

    fun dcRecognizer(): DcRecognizer

    /**
     * Returns app.document.processing.PageImageProcessor, while draftPagesRepository returns the
     * class of the same simple name from app.page through its alias.
     */
    fun pageProcessor(): PageImageProcessor

    fun passportNfcScanner(): PassportNfcReader

    fun blurEstimator(): BlurEstimator

    fun contourDetector(): ContourDetector

    fun provideApplication(): Application

    fun provideContext(): Context

    fun bitmapIO(): BitmapIO

    fun pageImages(): PageImages

    fun sapManager(): SapManager

    fun documentStorage(): DocumentStorage
}
