/*
 * Wires the SDK's object graph from three modules: AppContext supplies Android objects, ScanModule
 * supplies page-storage and file-IO pieces, and ServiceModule supplies the scanners, stores and
 * renderers. initialize builds a chain of Provider objects in dependency order. Some are wrapped
 * in DoubleCheck so they yield one instance per component, and the others are not cached here. The
 * SdkComponent methods either return a cached provider's value or call a static provide method
 * directly with helpers built for that call. Those results share only the scoped objects, such as
 * SapManager, Context, SharedPreferences and AssetManager. Builder is the only way to create an
 * instance, and it enforces which modules are required.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import app.barcode.BarcodeDetector;
import app.document.Document;
import app.document.processing.DocumentProcessor;
import app.document.processing.PageImageProcessor;
import app.document.processing.ProcessingListener;
import app.licenseplate.LicensePlateScanner;
import app.mrz.MrzRecognition;
import app.ocr.OcrEngine;
import app.ocr2.OcrBlobsPath;
import app.ocr3.GenericTextRecognizer;
import app.page.BarcodeImageStorage;
import app.page.DraftPageStorage;
import app.page.ImageStorageSettings;
import app.page.PageImages;
import app.page.PageProcessor;
import app.page.PageStorage;
import app.page.SdkFileStorage;
import app.page.SnappingDocumentStore;
import app.pdf.composer.ComposerCache;
import app.pdf.composer.ComposerFactory;
import app.pdf.composer.ComposerSelector;
import app.pdf.composer.PdfComposer;
import app.pdf.composer.SinglePageComposer;
import app.storage.DocumentStorage;
import battery.BatteryStatus;
import battery.BatteryStatusProvider;
import binarize.ImageBinarizer;
import binarize.ImageBinarizerProvider;
import blobs.BlobLister;
import blobs.BlobManager;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import lorsalin.DcRecognizer;
import draftextraction.DraftExtractor;
import draftextraction.DraftStore;
import draftextraction.DraftStoreSettings;
import encryption.BitmapIO;
import encryption.ImageFileIOProcessor;
import ocrengine.Engine;
import textextraction.TextExtractor;
import fileio.FileIoHandler;
import healthcard.HicScanner;
import idcard.IdCardScanner;
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.compose.P2ComposerFactory;
import io.gallero.sdk.process.compose.P2ComposerFactory_Factory;
import javax.inject.Provider;
import ocr.OcrPdfRenderer;
import ocr.OcrSettings;
import ocr.PdfOcrEngineFactory;
import ocr2.OcrRecognizer;
import ocr.api.OcrEngineProvider;
import passport.PassportNfcReader;
import scanner.cheque.ChequeRecognizer2;
import scanner.payform.PayFormRecognizer;
import scanner.results.IdScanResultsLocator;
import scanner.results.NfcPassportResultsLocator;

public final class GalleroComponent implements SdkComponent {
  /**
   * Kept as a field because the on-demand methods below pass it to static provide methods;
   * AppContext and ScanModule are only captured by the factories made in initialize.
   */
  private final ServiceModule component;

  private Provider<OcrPdfRenderer.BitmapBinarizer> scanConfigProvider;

  private Provider<OcrPdfRenderer> scanConfigStore;

  private Provider<OcrSettings> scanSettingsProvider;

  private Provider<OcrEngine> scanFlowProvider;

  private Provider<P2ComposerFactory> composerFactoryProvider;

  private Provider<PdfOcrEngineFactory> sapSettingsProvider;

  private Provider<PayFormRecognizer> sapRecognizerProvider;

  private Provider<BlurEstimator> blurEstimatorProvider;

  private Provider<MrzRecognition> mrzScannerProvider;

  private Provider<OcrRecognizer> exportProvider;

  private Provider<DcRecognizer> ocrProvider;

  private Provider<ChequeRecognizer2> scanHistoryProvider;

  private Provider<HicScanner> licenseProvider;

  private Provider<MultipleObjectsDetector> multipleObjectsProvider;

  private Provider<OcrEngineProvider> sapScannerProvider;

  private Provider<Engine> pageScannerProvider;

  private Provider<PageImageProcessor> pageProcessorProvider;

  private Provider<TextExtractor> textExtractorProvider;

  private Provider<IdCardScanner> idCardScannerProvider;

  private Provider<PassportNfcReader> passportNfcProvider;

  private Provider<Application> applicationProvider;

  /**
   * Scoped through DoubleCheck: every SapManager consumer in this component shares the one built
   * from the cached Application.
   */
  private Provider<SapManager> sapManagerProvider;

  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> preferencesProvider;

  /**
   * Not wrapped in DoubleCheck, so each consumer's get() reaches StorageProvider again and nothing
   * here caches the store.
   */
  private Provider<SnappingDocumentStore> pageRepositoryProvider;

  private Provider<ContourDetector> contourDetectorProvider;

  private Provider<ImageStorageSettings> draftPageScannerProvider;

  private Provider<PageStorage> draftPagesProvider;

  private Provider<DraftPageStorage> draftPageFactoryProvider;

  private Provider<SdkFileStorage> preferenceStoreProvider;

  private Provider<AssetManager> assetManagerProvider;

  private Provider<OcrBlobsPath> localSettingsProvider;

  private Provider<BlobLister> pageStoreProvider;

  /**
   * Not wrapped in DoubleCheck, so the component caches no BlobManager; the scoped recognizers ask
   * it for one only during their single build.
   */
  private Provider<BlobManager> draftStoreProvider;

  private Provider<ImageProcessor> imageProcessorProvider;

  private Provider<ImageFileIOProcessor> imageStoreProvider;

  private Provider<BitmapIO> imageStoreLoaderProvider;

  private Provider<PageProcessor> draftPagesStoreProvider;

  /**
   * Scoped PageImages built by DetectionProvider; pageImages, pageProcessor, createImageFilter and
   * several providers in initialize share it.
   */
  private Provider<PageImages> pageRepositoryHolderProvider;

  private Provider<ComposerCache> documentStoreProvider;

  private Provider<PdfComposer> pageFilterProvider;

  private Provider<SinglePageComposer> imageFilterProvider;

  private Provider<ComposerSelector> cameraFilterProvider;

  private Provider<BatteryStatus> imageRecognizerProvider;

  private Provider<ImageBinarizer> scanFlowSourceProvider;

  /**
   * initialize must run before any accessor, since every provider field starts null. The
   * constructor is private, so only Builder.build reaches it.
   */
  private GalleroComponent(AppContext module, ServiceModule component, ScanModule flowModule) {
    this.component = component;
    initialize(module, component, flowModule);
  }

  /**
   * Returns an empty Builder; build() then requires appContext and sdkModule to have been set.
   */
  public static Builder builder() {
    return new Builder();
  }

  private ComposerFactory createPageFilter() {
    // The ComposerSelector and P2ComposerFactory are passed as DoubleCheck.lazy wrappers, so their
    // providers run only when the composer first calls get() on them, and at most once per
    // wrapper. Each call here makes new wrappers.
    return ComposerProvider.provideComposer(component, sapManagerProvider.get(), DoubleCheck.lazy(cameraFilterProvider), DoubleCheck.lazy(composerFactoryProvider));
  }

  private ComposerCache createCameraFilter() {
    // Calls SettingsProvider directly with the cached Context. This method keeps no result, so
    // every createImageFilter call runs provideSettings again.
    return SettingsProvider.provideSettings(component, contextProvider.get());
  }

  private DraftStoreSettings createPrefsStore() {
    // Reads the scoped SharedPreferences; used only by createStorageAccess.
    return PreferenceStoreProvider.providePreferenceStore(component, preferencesProvider.get());
  }

  /**
   * Not cached: each call builds a new SnappingDocumentStore. One pdfRenderer call reaches
   * provideStorage six times: directly, and through createStorageAccess, createPageComposer
   * (twice), createImageFilter and documentStorage.
   */
  private SnappingDocumentStore createPageRepository() {
    return StorageProvider.provideStorage(component, contextProvider.get(), preferencesProvider.get());
  }

  private ProcessingListener<Document> createPageProcessorFactory() {
    // Builds the processing listener that createPageComposer hands to provideScanner. It wraps its
    // own createPageRepository result.
    return ScanCacheProvider.provideScanCache(component, createPageRepository());
  }

  private DraftExtractor createStorageAccess() {
    // Used only by pdfRenderer. createFileStore runs first, then createPrefsStore, both against
    // the same cached SharedPreferences.
    return CaptureProvider.provideCapture(component, createFileStore(), createPrefsStore());
  }

  private DraftStore createFileStore() {
    // The cached SharedPreferences reaches provideScanState twice, inside the store and directly,
    // so both see the same preferences object.
    return ScanStateProvider.provideScanState(component, createPageRepository(), preferencesProvider.get());
  }

  public DocumentProcessor createPageComposer() {
    // Java evaluates arguments left to right, so the build order is: the cached SapManager, a
    // store, the ComposerFactory with its lazy parts, and then the listener with a second store.
    return ScannerProvider.provideScanner(component, sapManagerProvider.get(), createPageRepository(), createPageFilter(), createPageProcessorFactory());
  }

  private PdfComposer createImageFilter() {
    // Mixes per-call and cached inputs: a store and a ComposerCache built on this call, plus the
    // scoped PageImages and ImageFileIOProcessor.
    return PdfComposerProvider.providePdfComposer(component, createPageRepository(), pageRepositoryHolderProvider.get(), createCameraFilter(), imageStoreProvider.get());
  }

  private OcrEngineProvider createSapRecognizer() {
    // Wraps sapSettingsProvider, which is not cached, in DoubleCheck.lazy, so the
    // PdfOcrEngineFactory is built only if the recognizer asks for it, and then once per returned
    // OcrEngineProvider.
    return SapScannerFactory.provideSapScanner(component, sapManagerProvider.get(), DoubleCheck.lazy(sapSettingsProvider));
  }

  private SdkFileStorage createSettingsStore() {
    // Does the same work as preferenceStoreProvider.get(): calls provideBlobStoreStrategy with the
    // scoped Application and SharedPreferences.
    return PreferenceStoreFactory.providePreferenceStore(component, applicationProvider.get(), preferencesProvider.get());
  }

  private OcrBlobsPath createLocalSettings() {
    // Does the same work as localSettingsProvider.get(), reading the scoped SharedPreferences.
    return SettingsFactory.provideLocalSettings(component, preferencesProvider.get());
  }

  @Override
  public BlurEstimator blurEstimator() {
    // DoubleCheck caches this provider, so repeated calls return the same estimator; the other
    // accessors that read scoped providers behave the same way.
    return blurEstimatorProvider.get();
  }

  @Override
  public ImageStorageSettings getPageStorageSettings() {
    return draftPageScannerProvider.get();
  }

  @Override
  public SapManager sapManager() {
    return sapManagerProvider.get();
  }

  @Override
  public ContourDetector contourDetector() {
    // Calls the static provider on each call instead of using contourDetectorProvider;
    // documentPageProcessor and pageProcessor do the same.
    return ContourDetectorProvider.provideContourDetector(component);
  }

  @Override
  public PayFormRecognizer getPayFormRecognizer() {
    return sapRecognizerProvider.get();
  }

  @Override
  public app.page.PageImageProcessor draftPagesRepository() {
    // Runs documentPageProcessor again on every call and wraps its result with provideImageCrop.
    return ImageCropProvider.provideImageCrop(component, documentPageProcessor());
  }

  @Override
  public BlobLister blobLister() {
    // Rebuilds its inputs on every call: createSettingsStore and createLocalSettings run again,
    // and only the AssetManager comes from a cache.
    return PageStoreFactory.providePageStore(component, createSettingsStore(), createLocalSettings(), assetManagerProvider.get());
  }

  @Override
  public BarcodeImageStorage barcodeImageStorage() {
    return BarcodeImageStorageProvider.create(component, applicationProvider.get());
  }

  @Override
  public PageProcessor documentPageProcessor() {
    // Makes the same call that draftPagesStoreProvider makes. The contour detector comes from a
    // separate static call and every other argument from a scoped provider, so only the outer
    // provideResult call is repeated.
    return ResultProvider.provideResult(component, ContourDetectorProvider.provideContourDetector(component), draftPagesProvider.get(), draftPageFactoryProvider.get(), draftPageScannerProvider.get(), imageProcessorProvider.get(), imageStoreLoaderProvider.get());
  }

  @Override
  public GenericTextRecognizer genericTextRecognizer() {
    return PdfOptionsProvider.providePdfOptions(component, sapManagerProvider.get(), blobManager());
  }

  @Override
  public BarcodeDetector barcodeDetector() {
    return SapEngineFactory.provideSapEngine(component, sapManagerProvider.get());
  }

  @Override
  public Engine engine() {
    // Argument order sets build order: the cached Context and SapManager, then an
    // OcrEngineProvider from createSapRecognizer, then a BlobManager. pageScannerProvider does the
    // same work for OcrFactory.
    return EngineProvider.provideEngine(component, contextProvider.get(), sapManagerProvider.get(), createSapRecognizer(), blobManager());
  }

  @Override
  public IdScanResultsLocator idCardFileStorage() {
    return LicenseManagerProvider.provideLicenseManager(component, applicationProvider.get());
  }

  @Override
  public IdCardScanner idCardScanner() {
    return idCardScannerProvider.get();
  }

  @Override
  public ImageProcessor imageProcessor() {
    return imageProcessorProvider.get();
  }

  @Override
  public PageStorage pageStorage() {
    return draftPagesProvider.get();
  }

  @Override
  public ImageFileIOProcessor imageFileIOProcessor() {
    return imageStoreProvider.get();
  }

  @Override
  public PDFRenderer pdfRenderer() {
    // Java evaluates these arguments left to right, so the extractor, document processor, store,
    // PDF composer and DocumentStorage are built in that order before the cached SapManager is
    // read. Only the Context, the SapManager and the scoped pieces inside the helpers are shared
    // with other calls.
    return PdfRendererProvider.providePdfRenderer(component, contextProvider.get(), createStorageAccess(), createPageComposer(), createPageRepository(), createImageFilter(), documentStorage(), sapManagerProvider.get());
  }

  @Override
  public LicensePlateScanner licensePlateScanner() {
    return TextRecognizerProvider.provideTextRecognizer(component, sapManagerProvider.get(), blobManager());
  }

  @Override
  public HicScanner hicScanner() {
    return licenseProvider.get();
  }

  @Override
  public MrzRecognition mrzScanner() {
    return mrzScannerProvider.get();
  }

  @Override
  public MultipleObjectsDetector multipleObjectsDetector() {
    return multipleObjectsProvider.get();
  }

  @Override
  public BlobManager blobManager() {
    // Each call runs provideBlobStoreStrategy twice, once here and once inside blobLister, and
    // builds a new BlobLister. genericTextRecognizer, engine and licensePlateScanner each
    // get their own BlobManager.
    return DraftStoreFactory.provideDraftStore(component, createSettingsStore(), assetManagerProvider.get(), blobLister());
  }

  @Override
  public NfcPassportResultsLocator nfcPassportFileStorage() {
    return LicenseCheckerProvider.provideLicenseChecker(component, applicationProvider.get());
  }

  @Override
  public FileIoHandler fileIoHandler() {
    // Passes the scoped ImageFileIOProcessor, so every FileIoHandler works on the same processor,
    // although provideNativeBridge runs on each call.
    return NativeBridgeFactory.provideNativeBridge(component, imageStoreProvider.get());
  }

  @Override
  public DcRecognizer dcRecognizer() {
    return ocrProvider.get();
  }

  @Override
  public PageImageProcessor pageProcessor() {
    // Makes the same call that pageProcessorProvider makes, so this PageImageProcessor and the one
    // inside the TextExtractor are built separately.
    return ContourPipelineProvider.provideContourPipeline(component, pageRepositoryHolderProvider.get(), ContourDetectorProvider.provideContourDetector(component), imageProcessorProvider.get());
  }

  @Override
  public PassportNfcReader passportNfcScanner() {
    return passportNfcProvider.get();
  }

  @Override
  public Application provideApplication() {
    return applicationProvider.get();
  }

  @Override
  public Context provideContext() {
    return contextProvider.get();
  }

  @Override
  public BitmapIO bitmapIO() {
    return imageStoreLoaderProvider.get();
  }

  @Override
  public DocumentStorage documentStorage() {
    // Builds a store and then runs documentPageProcessor, in that order, on every call.
    return MapperProvider.provideMapper(component, createPageRepository(), documentPageProcessor());
  }

  @Override
  public PageImages pageImages() {
    return pageRepositoryHolderProvider.get();
  }

  private void initialize(final AppContext module, final ServiceModule component,
      final ScanModule flowModule) {
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(module));
    this.sapManagerProvider = DoubleCheck.provider(SapManagerProvider.create(component, applicationProvider));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(module));
    this.preferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(module));
    // Left without DoubleCheck, so each consumer's get() reaches StorageProvider again.
    this.pageRepositoryProvider = StorageProvider.create(component, contextProvider, preferencesProvider);
    this.contourDetectorProvider = ContourDetectorProvider.create(component);
    this.draftPageScannerProvider = DoubleCheck.provider(OptionsProvider.create(flowModule));
    this.draftPagesProvider = DoubleCheck.provider(ConfigProvider.create(flowModule, draftPageScannerProvider));
    this.draftPageFactoryProvider = DoubleCheck.provider(DraftPageFactory.create(flowModule, draftPageScannerProvider));
    this.preferenceStoreProvider = PreferenceStoreFactory.create(component, applicationProvider, preferencesProvider);
    this.assetManagerProvider = DoubleCheck.provider(AssetManagerFactory.create(module));
    this.localSettingsProvider = SettingsFactory.create(component, preferencesProvider);
    this.pageStoreProvider = PageStoreFactory.create(component, preferenceStoreProvider, localSettingsProvider, assetManagerProvider);
    // Must follow pageStoreProvider and come before the scoped image processor and recognizers
    // that take it.
    this.draftStoreProvider = DraftStoreFactory.create(component, preferenceStoreProvider, assetManagerProvider, pageStoreProvider);
    // The ImageProcessor is cached, so draftStoreProvider is asked for a BlobManager only while
    // that single instance is built.
    this.imageProcessorProvider = DoubleCheck.provider(ImageProcessorProvider.create(component, draftStoreProvider));
    this.imageStoreProvider = DoubleCheck.provider(ImageStoreFactory.create(flowModule));
    this.imageStoreLoaderProvider = DoubleCheck.provider(FrameProvider.create(flowModule, imageStoreProvider));
    this.draftPagesStoreProvider = ResultProvider.create(component, contourDetectorProvider, draftPagesProvider, draftPageFactoryProvider, draftPageScannerProvider, imageProcessorProvider, imageStoreLoaderProvider);
    // Cached, so PageImages and whatever it takes from draftPagesStoreProvider are built once per
    // component.
    this.pageRepositoryHolderProvider = DoubleCheck.provider(DetectionProvider.create(flowModule, draftPagesStoreProvider, draftPagesProvider, imageStoreProvider));
    this.documentStoreProvider = SettingsProvider.create(component, contextProvider);
    this.pageFilterProvider = PdfComposerProvider.create(component, pageRepositoryProvider, pageRepositoryHolderProvider, documentStoreProvider, imageStoreProvider);
    this.imageFilterProvider = DocumentProvider.create(component, pageRepositoryProvider, pageRepositoryHolderProvider);
    this.cameraFilterProvider = EnvironmentProvider.create(component, pageFilterProvider, imageFilterProvider);
    this.imageRecognizerProvider = BatteryStatusProvider.create(contextProvider);
    this.scanFlowSourceProvider = ImageBinarizerProvider.create(imageProcessorProvider);
    this.scanConfigProvider = ScanConfigFactory.create(component, scanFlowSourceProvider);
    this.scanConfigStore = RegistryProvider.create(component, pageRepositoryProvider, preferenceStoreProvider, pageRepositoryHolderProvider, scanConfigProvider, imageStoreProvider, documentStoreProvider);
    this.scanSettingsProvider = DoubleCheck.provider(OcrSettingsProvider.create(component));
    this.scanFlowProvider = PipelineProvider.create(component, draftStoreProvider, scanConfigStore, pageFilterProvider, sapManagerProvider, scanSettingsProvider);
    // Not cached here; createPageFilter reaches it only through a Lazy.
    this.composerFactoryProvider = P2ComposerFactory_Factory.create(imageRecognizerProvider, scanFlowProvider, pageFilterProvider, imageFilterProvider);
    // Needs scanConfigStore, scanSettingsProvider and scanConfigProvider, so it must stay after
    // them.
    this.sapSettingsProvider = PdfOcrEngineFactoryProvider.create(component, sapManagerProvider, scanConfigStore, pageRepositoryProvider, pageFilterProvider, preferenceStoreProvider, pageRepositoryHolderProvider, imageStoreProvider, scanSettingsProvider, scanConfigProvider);
    this.sapRecognizerProvider = DoubleCheck.provider(PayFormRecognizerProvider.create(component, sapManagerProvider, draftStoreProvider));
    this.blurEstimatorProvider = DoubleCheck.provider(BlurEstimatorFactory.create(component, sapManagerProvider, draftStoreProvider));
    this.mrzScannerProvider = DoubleCheck.provider(SegmenterProvider.create(component, sapManagerProvider, draftStoreProvider));
    this.exportProvider = DoubleCheck.provider(ExportFactory.create(component, sapManagerProvider, draftStoreProvider));
    this.ocrProvider = DoubleCheck.provider(SessionProvider.create(component, sapManagerProvider, draftStoreProvider));
    this.scanHistoryProvider = DoubleCheck.provider(ScanHistoryFactory.create(component, sapManagerProvider, draftStoreProvider));
    this.licenseProvider = DoubleCheck.provider(ExporterProvider.create(component, sapManagerProvider, draftStoreProvider));
    this.multipleObjectsProvider = DoubleCheck.provider(MultipleObjectsProvider.create(component, sapManagerProvider));
    // Must follow sapSettingsProvider, and pageScannerProvider and textExtractorProvider come
    // after it in turn.
    this.sapScannerProvider = SapScannerFactory.create(component, sapManagerProvider, sapSettingsProvider);
    this.pageScannerProvider = EngineProvider.create(component, contextProvider, sapManagerProvider, sapScannerProvider, draftStoreProvider);
    this.pageProcessorProvider = ContourPipelineProvider.create(component, pageRepositoryHolderProvider, contourDetectorProvider, imageProcessorProvider);
    // The last consumer of pageScannerProvider, pageProcessorProvider and exportProvider, so all
    // three must be assigned before it.
    this.textExtractorProvider = DoubleCheck.provider(OcrFactory.create(component, pageScannerProvider, pageRepositoryHolderProvider, pageProcessorProvider, exportProvider));
    this.idCardScannerProvider = DoubleCheck.provider(MetadataProvider.create(component, sapManagerProvider, draftStoreProvider));
    this.passportNfcProvider = DoubleCheck.provider(PassportNfcProvider.create(component));
  }

  /**
   * Collects the three modules. Each setter rejects null at once with a NullPointerException, and
   * calling a setter twice keeps the later module.
   */
  public static final class Builder {
    private AppContext module;

    private ServiceModule component;

    private ScanModule flowModule;

    private Builder() {
    }

    public Builder appContext(AppContext module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder serviceModule(ServiceModule component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    public Builder sdkModule(ScanModule flowModule) {
      this.flowModule = Preconditions.checkNotNull(flowModule);
      return this;
    }

    public SdkComponent build() {
      // appContext and sdkModule are required: checkBuilderRequirement throws
      // IllegalStateException naming the missing class. A missing ServiceModule is replaced by a
      // new default one, so serviceModule is optional.
      Preconditions.checkBuilderRequirement(module, AppContext.class);
      if (component == null) {
        this.component = new ServiceModule();
      }
      Preconditions.checkBuilderRequirement(flowModule, ScanModule.class);
      return new GalleroComponent(module, component, flowModule);
    }
  }
}
