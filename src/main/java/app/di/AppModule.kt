/*
 * Builds the app's object graph: each provide method constructs one collaborator from the
 * dependencies passed in. The lower layers (SapManager, SharedPreferences, SdkFileStorage,
 * BlobManager, page and document stores) therefore have to exist before the recognizers, composers
 * and processors that consume them. Most feature providers choose between a working implementation
 * and a fallback by combining a FeatureFlags tier check with a silent license check on SapManager.
 * The working branch may switch on FeatureFlags features as a side effect. Four nullable settings
 * in the companion object are read at provision time to override defaults or, for the image
 * processor, to make provision possible at all.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import app.barcode.BarcodeDetector
import app.barcode.LicenseOnlyBarcodeDetector
import app.barcode.GalleroBarcodeDetector
import app.document.Document
import app.document.processing.DocumentFileUpdater
import app.document.processing.DocumentProcessor
import app.document.processing.DocumentProcessorImpl
import app.document.processing.PageImageProcessor
import app.document.processing.ProcessingListener
import app.licenseplate.LicensePlateScanner
import app.licenseplate.NativeLicensePlateScannerAdapter
import app.licenseplate.StubLicensePlateScanner
import app.mrz.MrzRecognition
import app.mrz.MrzRecognizer
import app.mrz.NullMrzRecognizer
import app.ocr.OcrEngine
import app.ocr2.OcrBlobsPath
import app.ocr3.GenericTextRecognizer
import app.ocr3.GenericTextRecognizerImpl
import app.ocr3.NoOpTextScanner
import app.page.BarcodeImageStorage
import app.page.DraftPageStorage
import app.page.ImageStorageSettings
import app.page.PageImages
import app.page.PageProcessor
import app.page.PageStorage
import app.page.SdkFileStorage
import app.page.SnappingDocumentStore
import app.pdf.composer.AndroidComposerCache
import app.pdf.composer.ComposerCache
import app.pdf.composer.ComposerFactory
import app.pdf.composer.ComposerSelector
import app.pdf.composer.PdfComposer
import app.pdf.composer.SinglePageComposer
import app.storage.DocumentStorage
import binarize.ImageBinarizer
import blobs.BlobLister
import blobs.BlobManager
import blobs.BlobType
import dagger.Lazy
import lorsalin.DcRecognizer
import lorsalin.LicensedDcRecognizer
import lorsalin.GalleroDcRecognizer
import draftextraction.DefaultDraftExtractor
import draftextraction.DraftExtractor
import draftextraction.DraftStore
import draftextraction.DraftStoreSettings
import encryption.BitmapIO
import encryption.ImageFileIOProcessor
import fileio.FileIoHandler
import healthcard.HicRecognizer
import healthcard.HicScanner
import healthcard.SapHicScanner
import idcard.IdCardScanner
import idcard.NativeIdCardEngine
import idcard.StubIdCardScanner
import io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.StubMultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.ContourDetectorSettings
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorBlobRuntimeException
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorConfigurationMissingException
import io.gallero.sdk.process.BlurEstimator
import io.gallero.sdk.process.DefaultBlurEstimator
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.ImageProcessorSettings
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.process.GalleroPDFRenderer
import io.gallero.sdk.process.StubBlurEstimator
import io.gallero.sdk.process.compose.P2ComposerFactory
import java.io.File
import java.io.IOException
import license.SapManagerProvider
import license2.SdkFeature
import ocr.OcrEngineFactory
import ocr.OcrPdfRenderer
import ocr.OcrPdfRenderer.BitmapBinarizer
import ocr.OcrSettings
import ocr.PdfOcrEngineFactory
import ocr2.LicensedOcrRecognizer
import ocr2.OcrRecognizer
import ocr2.TextOrientationDetector
import ocrengine.Engine
import ocrengine.OpticalCharacterRecognizerImpl
import passport.PassportNfcReader
import scanner.cheque.ChequeLicenseHolder
import scanner.cheque.ChequeRecognizer2
import scanner.cheque.ChequeRecognizerWrapper
import scanner.payform.LicenseCheckPayFormRecognizer
import scanner.payform.NativePayFormRecognizer
import scanner.payform.PayFormRecognizer
import scanner.results.IdScanResultsLocator
import scanner.results.NfcPassportResultsLocator
import textextraction.StubTextExtractor
import textextraction.TextExtractor
import textextraction.TextExtractorImpl
import ocr.api.OcrEngineProvider

/**
 * The class holds no fields of its own; apart from their arguments, providers read only the
 * companion settings and FeatureFlags.
 */
open class AppModule {
    /**
     * Most conditional providers below consult this SapManager, so it has to be built before them.
     */
    fun provideSapManager(application: Application): SapManager = SapManagerProvider(application).get()

    /**
     * Barcode is gated by the license alone, with no tier check. When licensed, the Barcode flag
     * is turned on before the detector is built; otherwise the fallback receives the SapManager
     * itself.
     */
    fun provideBarcodeScanner(sapManager: SapManager): BarcodeDetector = if (sapManager.checkLicenseStatusSilently(SdkFeature.Barcode)) {
        FeatureFlags.enableFeature(FeatureFlags.Feature.Barcode)
        GalleroBarcodeDetector()
    } else {
        LicenseOnlyBarcodeDetector(sapManager)
    }

    fun provideDocumentStoreStrategy(
        context: Context,
        preferences: SharedPreferences
    ) = SnappingDocumentStore(context, preferences)

    /**
     * Both conditions must hold: tier three and the IdCardScanning license. Because &&
     * short-circuits, the license is not queried when the tier is off. The IdCard flag is set only
     * on the licensed path, and the stub takes no arguments.
     */
    fun provideIdCardScanner(sapManager: SapManager, blobManager: BlobManager): IdCardScanner =
        if (FeatureFlags.isTierThreeEnabled() && sapManager.checkLicenseStatusSilently(SdkFeature.IdCardScanning)) {
            FeatureFlags.enableFeature(FeatureFlags.Feature.IdCard)
            NativeIdCardEngine(blobManager)
        } else {
            StubIdCardScanner()
        }

    /**
     * Same tier-three-plus-license pattern as the ID card scanner, but the licensed path turns on
     * two flags, MlModel then LicensePlate, before building the native adapter.
     */
    fun provideLicensePlateScanner(sapManager: SapManager, blobManager: BlobManager): LicensePlateScanner =
        if (FeatureFlags.isTierThreeEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.FeatureLicensePlateScanning)
        ) {
            FeatureFlags.enableFeature(FeatureFlags.Feature.MlModel)
            FeatureFlags.enableFeature(FeatureFlags.Feature.LicensePlate)

            NativeLicensePlateScannerAdapter(blobManager)
        } else {
            StubLicensePlateScanner()
        }

    /**
     * Tier one plus the MultipleObjectsDetection license; neither branch touches FeatureFlags or
     * takes the blob manager.
     */
    fun provideMultipleObjectsDetector(sapManager: SapManager): MultipleObjectsDetector =
        if (FeatureFlags.isTierOneEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.MultipleObjectsDetection)
        ) {
            DefaultMultipleObjectsDetector()
        } else {
            StubMultipleObjectsDetector()
        }

    fun provideApplicationStorageA(application: Application) =
        IdScanResultsLocator(application)

    fun provideApplicationStorageB(application: Application) =
        NfcPassportResultsLocator(application)

    fun provideDefaultPostProcessor(): PassportNfcReader =
        PassportNfcReader()

    fun provideApplicationStorage(application: Application): BarcodeImageStorage = BarcodeImageStorage(application)

    /**
     * The PdfOcrEngineFactory arrives as a dagger Lazy, so it and its nine dependencies are only
     * instantiated when tier one and the OCR license both pass. Otherwise an OcrEngineFactory
     * bound to the SapManager is returned and the lazy is never resolved. Either result becomes
     * the OcrEngineProvider used by provideOpticalCharacterRecognizer.
     */
    fun provideTextRecognition(
        sapManager: SapManager,
        textRecognizerFactory: Lazy<PdfOcrEngineFactory>,
    ): OcrEngineProvider {
        return if (FeatureFlags.isTierOneEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.OCR)
        ) {
            textRecognizerFactory.get()
        } else {
            OcrEngineFactory(sapManager)
        }
    }

    fun provideOcrPdfRendererLocator(
        documentStoreStrategy: SnappingDocumentStore,
        blobStoreStrategy: SdkFileStorage,
        pageFileStorage: PageImages,
        bitmapBinarizer: BitmapBinarizer,
        fileIOProcessor: ImageFileIOProcessor,
        composerCache: ComposerCache,
    ): OcrPdfRenderer {

        // The constructor order differs from this method's parameter order: page images come
        // second and the SdkFileStorage third. Any change must follow the OcrPdfRenderer
        // signature, not these parameters.
        return OcrPdfRenderer(
            documentStoreStrategy,
            pageFileStorage,
            blobStoreStrategy,
            bitmapBinarizer,
            fileIOProcessor,
            composerCache,
        )
    }

    /**
     * No new object is made: the ImageBinarizer passed in is returned as the BitmapBinarizer
     * consumed by OcrPdfRenderer and PdfOcrEngineFactory.
     */
    fun provideBitmapBinarizer(
        bitmapBinarizer: ImageBinarizer
    ) : BitmapBinarizer =
        bitmapBinarizer

    /**
     * An extractor registered through setDraftExtractor wins over the default, and the two
     * injected stores then go unused; setting it back to null restores the default on the next
     * call.
     */
    fun provideDocumentDraftExtractor(
        combinedDocumentDraftExtractor: DraftStore,
        multipleDocumentsDraftExtractor: DraftStoreSettings
    ): DraftExtractor =
        draftExtractor ?: DefaultDraftExtractor(combinedDocumentDraftExtractor, multipleDocumentsDraftExtractor)

    fun provideBlobsStorage(
        preferences: SharedPreferences
    ) =
        OcrBlobsPath(preferences)

    fun providePageStorageProcessor(
        contourDetector: ContourDetector,
        pageStorage: PageStorage,
        draftPageStorage: DraftPageStorage,
        pageStorageSettings: ImageStorageSettings,
        imageProcessor: ImageProcessor,
        imageFileIOProcessor: BitmapIO
    ): PageProcessor {
        return PageProcessor(contourDetector, pageStorage, draftPageStorage, pageStorageSettings, imageProcessor, imageFileIOProcessor)
    }

    fun provideDefaultComposer(
        documentStoreStrategy: SnappingDocumentStore,
        pageFileStorage: PageImages,
        composerCache: ComposerCache,
        fileIOProcessor: ImageFileIOProcessor
    ) = PdfComposer(documentStoreStrategy, pageFileStorage, composerCache, fileIOProcessor)

    fun provideImageProcessorEngine(
        sapManager: SapManager,
        pdfRenderer: OcrPdfRenderer,
        documentStoreStrategy: SnappingDocumentStore,
        simpleComposer: PdfComposer,
        blobStoreStrategy: SdkFileStorage,
        pageFileStorage: PageImages,
        fileIOProcessor: ImageFileIOProcessor,
        ocrSettings: OcrSettings,
        bitmapBinarizer: BitmapBinarizer
    ): PdfOcrEngineFactory =
        PdfOcrEngineFactory(
            sapManager, pdfRenderer, documentStoreStrategy, simpleComposer,
            blobStoreStrategy, pageFileStorage, fileIOProcessor, ocrSettings, bitmapBinarizer
        )

    fun providePageImageProcessor(
        pageFileStorage: PageImages,
        contourDetector: ContourDetector,
        imageProcessor: ImageProcessor
    ): PageImageProcessor =
        PageImageProcessor(pageFileStorage, contourDetector, imageProcessor)

    /**
     * Fully qualified because the simple name PageImageProcessor is already imported from
     * app.document.processing. This wraps the PageProcessor in the app.page type, which is
     * distinct from what providePageImageProcessor returns.
     */
    fun providePageStorageWrapper(
        pageStorageProcessor: PageProcessor
    ): app.page.PageImageProcessor =
        app.page.PageImageProcessor(pageStorageProcessor)

    /**
     * BlobLister and BlobManager share the same SdkFileStorage and AssetManager types. The manager
     * also takes the lister, so the lister is provided first; most working-branch recognizers
     * below then depend on the manager.
     */
    fun provideBlobFactory(
        blobStoreStrategy: SdkFileStorage,
        blobsStorage: OcrBlobsPath,
        assetManager: AssetManager
    ): BlobLister =
        BlobLister(blobStoreStrategy, blobsStorage, assetManager)

    fun provideBlobManager(
        blobStoreStrategy: SdkFileStorage,
        assetManager: AssetManager,
        blobFactory: BlobLister
    ): BlobManager =
        BlobManager(blobStoreStrategy, assetManager, blobFactory)

    /**
     * The renderer's constructor takes the document store before the document processor, the
     * reverse of this method's parameter order.
     */
    fun providePdfRendererLocator(
        context: Context,
        documentDraftExtractor: DraftExtractor,
        documentProcessor: DocumentProcessor,
        documentStoreStrategy: SnappingDocumentStore,
        simpleComposer: PdfComposer,
        cleaner: DocumentStorage,
        sapManager: SapManager
    ): PDFRenderer =
        GalleroPDFRenderer(
            context, documentDraftExtractor, documentStoreStrategy, documentProcessor,
            simpleComposer, cleaner, sapManager
        )

    /**
     * Tier two gates health-card recognition; the fallback is built from the SapManager rather
     * than the blob manager.
     */
    fun provideEhicRecognizer(
        sapManager: SapManager,
        blobManager: BlobManager
    ): HicScanner =
        if (FeatureFlags.isTierTwoEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.EHICRecognition)
        ) {
            HicRecognizer(blobManager)
        } else {
            SapHicScanner(sapManager)
        }

    fun provideFileIOProcessor(
        fileIOProcessor: BitmapIO
    ): FileIoHandler =
        FileIoHandler(fileIOProcessor)

    fun provideBlobStoreStrategy(
        application: Application,
        preferences: SharedPreferences
    ): SdkFileStorage =
        SdkFileStorage(application, preferences)

    fun provideComposerCache(
        context: Context,
    ): ComposerCache =
        AndroidComposerCache(context)

    fun provideOcrPdfWriter(
        blobManager: BlobManager,
        pdfRenderer: OcrPdfRenderer,
        simpleComposer: PdfComposer,
        sapManager: SapManager,
        ocrSettings: OcrSettings
    ): OcrEngine =
        OcrEngine(blobManager, pdfRenderer, simpleComposer, sapManager, ocrSettings)

    fun provideDraftCache(
        documentStoreStrategy: SnappingDocumentStore,
        sharedPreferences: SharedPreferences
    ): DraftStore =
        DraftStore(documentStoreStrategy, sharedPreferences)

    fun provideDraftStoreSettings(
        sharedPreferences: SharedPreferences
    ): DraftStoreSettings =
        DraftStoreSettings(sharedPreferences)

    /**
     * Only the tier is checked here, with no license test. The engine and orientation recognizer
     * it receives are license-dependent choices made by other providers, so a tier-one build
     * without those licenses still gets TextExtractorImpl, running over the fallback
     * implementations.
     */
    fun provideTextExtractor(
        opticalCharacterRecognizer: Engine,
        pageFileStorage: PageImages,
        pageProcessor: PageImageProcessor,
        textOrientationScanner: OcrRecognizer
    ): TextExtractor =
        if (FeatureFlags.isTierOneEnabled()) {
            TextExtractorImpl(
                opticalCharacterRecognizer,
                pageFileStorage,
                pageProcessor,
                textOrientationScanner
            )
        } else {
            StubTextExtractor()
        }

    /**
     * Tier one plus the TextLineRecognition license. Like the license plate path, it sets MlModel
     * before its own TextLine flag, so MlModel can be switched on by either provider.
     */
    fun provideTextLineRecognizer(
        sapManager: SapManager,
        blobManager: BlobManager
    ): GenericTextRecognizer =
        if (FeatureFlags.isTierOneEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.TextLineRecognition)
        ) {
            FeatureFlags.enableFeature(FeatureFlags.Feature.MlModel)
            FeatureFlags.enableFeature(FeatureFlags.Feature.TextLine)
            GenericTextRecognizerImpl(blobManager)
        } else {
            NoOpTextScanner()
        }

    /**
     * MRZ, disability certificate, pay form and cheque recognizers share one shape: tier and
     * license together select a blob-manager-backed recognizer, else a fallback built from the
     * SapManager. The tiers differ: MRZ needs tier one, pay form tier two, and disability
     * certificate and cheque tier three.
     */
    fun provideMrzRecognizer(
        sapManager: SapManager,
        blobManager: BlobManager
    ): MrzRecognition =
        if (FeatureFlags.isTierOneEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.MRZRecognition)
        ) {
            MrzRecognizer(blobManager)
        } else {
            NullMrzRecognizer(sapManager)
        }

    fun provideDisabilityCertRecognizer(
        sapManager: SapManager,
        blobManager: BlobManager
    ): DcRecognizer =
        if (FeatureFlags.isTierThreeEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.DisabilityCertRecognition)
        ) {
            GalleroDcRecognizer(blobManager)
        } else {
            LicensedDcRecognizer(sapManager)
        }

    fun providePayformDetector(
        sapManager: SapManager,
        blobManager: BlobManager
    ): PayFormRecognizer =
        if (FeatureFlags.isTierTwoEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.PayformDetection)
        ) {
            NativePayFormRecognizer(blobManager)
        } else {
            LicenseCheckPayFormRecognizer(sapManager)
        }

    fun provideChequeRecognizer(
        sapManager: SapManager,
        blobManager: BlobManager
    ): ChequeRecognizer2 =
        if (FeatureFlags.isTierThreeEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.Cheque)
        ) {
            ChequeRecognizerWrapper(blobManager)
        } else {
            ChequeLicenseHolder(sapManager)
        }

    fun providePdfComposer(
        simpleComposer: PdfComposer,
        jpegComposer: SinglePageComposer,
    ): ComposerSelector =
        ComposerSelector(
            simpleComposer,
            jpegComposer,
        )

    fun provideJpegComposer(
        documentStoreStrategy: SnappingDocumentStore,
        pageFileStorage: PageImages
    ): SinglePageComposer =
        SinglePageComposer(documentStoreStrategy, pageFileStorage)

    /**
     * Uses the same tier-one and OCR-license test as provideTextRecognition, so both switch
     * together. Only the chosen Lazy has get() called, so the other factory and its dependency
     * chain are not built here.
     */
    fun provideComposerFactory(
        sapManager: SapManager,
        baseComposerFactory: Lazy<ComposerSelector>,
        p2ComposerFactory: Lazy<P2ComposerFactory>,
    ): ComposerFactory =
        if (
            FeatureFlags.isTierOneEnabled() &&
                sapManager.checkLicenseStatusSilently(SdkFeature.OCR)
        ) {
            p2ComposerFactory.get()
        } else {
            baseComposerFactory.get()
        }

    /**
     * Image processor settings must be registered via setImageProcessorSettings first; if they are
     * null, the elvis throws ImageProcessorConfigurationMissingException instead of returning.
     */
    fun provideImageProcessor(
        blobManager: BlobManager
    ): ImageProcessor =
        imageProcessorSettings?.run {
            // Only the ML-based type needs model files. For example, ML_BASED with no file at
            // imageProcessorModelsFile's path triggers downloadAll for IMAGE_PROCESSOR_MODELS,
            // then construction; any other type goes straight to construction.
            if (type == ImageProcessor.Type.ML_BASED) {
                try {
                    val modelsPath = blobManager.imageProcessorModelsFile.path
                    if (!File(modelsPath).exists()) {
                        blobManager.downloadAll(BlobType.IMAGE_PROCESSOR_MODELS)
                    }
                } catch (e: IOException) {
                    // An IOException from resolving the path or from the download surfaces as this
                    // unchecked exception instead of a returned processor.
                    throw ImageProcessorBlobRuntimeException("Can't get image processor models. Please, check that you added dependency on io.gallero:sdk-ml-imageprocessor-assets:VERSION")
                }
            }
            ImageProcessor(type, blobManager)
        } ?: throw ImageProcessorConfigurationMissingException()

    /**
     * Blur estimation is gated by the ImageProcessing license alone, with no tier check.
     */
    fun provideBlurEstimator(
        sapManager: SapManager,
        blobManager: BlobManager
    ): BlurEstimator =
        if (sapManager.checkLicenseStatusSilently(SdkFeature.ImageProcessing)) {
            DefaultBlurEstimator(blobManager)
        } else {
            StubBlurEstimator()
        }

    fun provideContourDetector(): ContourDetector  {
        // Null settings, or a non-ML type, yield EDGE_BASED. Only an explicit ML_BASED type sets
        // the ContourMl flag and selects the ML detector.
        val detectorType = if (contourDetectorSettings?.type == ContourDetector.Type.ML_BASED) {
            FeatureFlags.enableFeature(FeatureFlags.Feature.ContourMl)
            ContourDetector.Type.ML_BASED
        } else {
            ContourDetector.Type.EDGE_BASED
        }

        return ContourDetector(detectorType)
    }

    /**
     * Without registered settings, a new default is built from OcrSettingsBuilder on every call.
     */
    fun provideOcrSettings(): OcrSettings = ocrSettings ?: OcrSettings.OcrSettingsBuilder().build()

    /**
     * Both branches build OpticalCharacterRecognizerImpl and differ only in the engine provider.
     * When tier one and OCR are licensed, it gets the injected textRecognition. Otherwise it gets
     * a new OcrEngineFactory created with no arguments, and the injected provider is not used.
     */
    fun provideOpticalCharacterRecognizer(
        context: Context,
        sapManager: SapManager,
        textRecognition: OcrEngineProvider,
        blobManager: BlobManager
    ): Engine =
        if (FeatureFlags.isTierOneEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.OCR)
        ) {
            OpticalCharacterRecognizerImpl(context, textRecognition, blobManager)
        } else {
            OpticalCharacterRecognizerImpl(context, OcrEngineFactory(), blobManager)
        }

    fun provideCleaner(
        documentStoreStrategy: SnappingDocumentStore,
        pageStorageProcessor: PageProcessor
    ): DocumentStorage =
        DocumentStorage(documentStoreStrategy, pageStorageProcessor)

    // Without the NoSdkFeature license, documents are passed through unprocessed
    fun provideDocumentProcessor(
        sapManager: SapManager,
        documentStoreStrategy: SnappingDocumentStore,
        composerFactory: ComposerFactory,
        documentProcessorMonitor: ProcessingListener<Document>
    ): DocumentProcessor =
        if (!sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            // This is the only provider here that calls checkLicenseStatus rather than
            // checkLicenseStatusSilently.
            RootDocumentProcessorFactory()
        } else {
            // The composer choice inside follows provideComposerFactory's tier and OCR test; the
            // listener comes from provideDocumentProcessorMonitor.
            DocumentProcessorImpl(documentStoreStrategy, composerFactory, documentProcessorMonitor)
        }

    fun provideDocumentProcessorMonitor(
        documentStoreStrategy: SnappingDocumentStore
    ): ProcessingListener<Document> =
        DocumentFileUpdater(documentStoreStrategy)

    /**
     * PageImages needs the PageProcessor, which needs the ImageProcessor, so building PageImages
     * also requires image processor settings to have been registered.
     */
    fun providePageImages(
        pageStorageProcessor: PageProcessor, pageStorage: PageStorage, fileIOProcessor: ImageFileIOProcessor
    ): PageImages =
        PageImages(pageStorageProcessor, pageStorage, fileIOProcessor)

    /**
     * Tier one plus the TextOrientationDetection license; when unlicensed, TextExtractorImpl
     * receives the SapManager-built fallback.
     */
    fun provideTextOrientationScanner(
        sapManager: SapManager,
        blobManager: BlobManager
    ): OcrRecognizer =
        if (FeatureFlags.isTierOneEnabled() &&
            sapManager.checkLicenseStatusSilently(SdkFeature.TextOrientationDetection)
        ) {
            TextOrientationDetector(blobManager)
        } else {
            LicensedOcrRecognizer(sapManager)
        }

    /**
     * The four settings are process-wide, shared by every AppModule instance. They are read only
     * when a provider runs, so they must be set before the graph is built; objects already
     * provided keep the values they saw.
     */
    companion object {
        private var contourDetectorSettings: ContourDetectorSettings? = null
        private var draftExtractor: DraftExtractor? = null
        private var imageProcessorSettings: ImageProcessorSettings? = null
        private var ocrSettings: OcrSettings? = null

        /**
         * Each setter accepts null. Null restores the default for contour detector, draft
         * extractor and OCR settings, but makes provideImageProcessor throw.
         */
        fun setContourDetectorSettings(settings: ContourDetectorSettings?) {
            contourDetectorSettings = settings
        }

        fun setDraftExtractor(extractor: DraftExtractor?) {
            draftExtractor = extractor
        }

        fun setImageProcessorSettings(settings: ImageProcessorSettings?) {
            imageProcessorSettings = settings
        }

        fun setOcrSettings(settings: OcrSettings?) {
            ocrSettings = settings
        }
    }
}
