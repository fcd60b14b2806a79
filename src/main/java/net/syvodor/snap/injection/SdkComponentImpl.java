/*
 * Wires the SDK's object graph. The Builder collects an AndroidModule, an InjectionModule and a
 * PageStorageModule, and the constructor's initialize call turns them into providers and factory
 * objects. Providers wrapped in DoubleCheck.provider hold one instance for the life of this
 * component, while plain factory fields rebuild their object on each get. Each public accessor
 * either reads one of those scoped providers or assembles its object on every call through static
 * proxy and provide methods. Private helpers such as documentStoreStrategy and pageStoreStrategy
 * supply the shared inputs to those accessors. initialize must finish before any accessor runs,
 * and it assigns fields in dependency order.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.di.PageFileStorageFactory;
import io.gallero.sdk.di.PageStorageFactory;
import io.gallero.sdk.di.PageStorageModule;
import io.gallero.sdk.di.PageStorageSettingsFactory;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.chequescanner.ChequeScanner;
import net.syvodor.snap.connectivity.BlobsStorage;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.image.ImageFilterApplier_Factory;
import net.syvodor.snap.intelligence.OcrSettings;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;
import net.syvodor.snap.process.DocumentHolder;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.DocumentPagesLoader_Factory;
import net.syvodor.snap.process.compose.OcrComposer_Factory;
import net.syvodor.snap.process.compose.PlainComposer_Factory;
import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.device.DeviceUtils_Factory;

/**
 * Implements SdkComponent, and each instance is its own unit of scope. Two components built from
 * the same modules therefore keep separate scoped objects, such as the SapManager and the bitmap
 * cache.
 */
public final class SdkComponentImpl implements SdkComponent {
  /**
   * Holds the InjectionModule taken from builder.sdkModule, not the builder's AndroidModule. Every
   * direct module call below goes through this field.
   */
  private InjectionModule sdkModule;

  /**
   * This factory is not called directly here. It is passed into the plain composer, OCR composer
   * and text recognizer factories, which resolve it when they build.
   */
  private SimpleComposerFactory simpleComposerModule;

  /**
   * documentStoreModule and pageStoreModule are not wrapped in DoubleCheck. The composer, loader,
   * OCR renderer and text recognizer factories receive the factory objects themselves.
   */
  private DocumentStoreStrategyFactory documentStoreModule;

  private PageStoreStrategyFactory pageStoreModule;

  private BlobStoreStrategyFactory blobStoreModule;

  private BlobsStorageFactory blobsStorageModule;

  private BlobFactoryFactory blobFactoryModule;

  /**
   * A factory object, not a cached provider. Each scanner provider set up in initialize receives
   * it, and because those providers are memoized, each resolves it only on first use.
   */
  private BlobManagerFactory blobManagerModule;

  /**
   * Feeds PageStorageProcessorFactory and the page processor factory.
   */
  private ContourDetectorFactory contourDetectorModule;

  private PageStorageProcessorFactory pageStorageProcessorModule;

  private DocumentPagesLoader_Factory documentPagesLoaderFactory;

  private PlainComposer_Factory plainComposerFactory;

  private DeviceUtils_Factory deviceUtilsFactory;

  private ImageFilterApplier_Factory imageFilterApplierFactory;

  private BitmapBinarizerFactory bitmapBinarizerModule;

  private OcrPdfRendererFactory ocrPdfRendererModule;

  private OcrComposerFactory ocrComposerModule;

  /**
   * Handed lazily to composerFactoryInstance together with plainComposerFactory. Neither is
   * resolved until the ComposerFactory asks for it.
   */
  private OcrComposer_Factory ocrComposerFactory;

  private TextRecognitionFactory textRecognitionFactory;

  private InjectionModule_ProvidePageFactoryFactory pageFactoryModule;

  private OpticalCharacterRecognizerFactory ocrRecognizerModule;

  private InjectionModule_ProvidePageProcessorFactory pageProcessorModule;

  /**
   * Collects the three modules. Only build reads them, and the component reads the builder only
   * during initialize.
   */
  public static final class Builder {
    private AndroidModule appModule;

    private InjectionModule sdkModule;

    private PageStorageModule galleroModule;

    /**
     * Private so that SdkComponentImpl.builder() is the only way to get a Builder.
     */
    private Builder() {

    }

    /**
     * appModule and galleroModule must each have been set through their setters. If either is
     * missing, build throws an IllegalStateException that names the missing module class.
     */
    public SdkComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
      }
      // The default InjectionModule is written back into the builder, so initialize can read
      // builder.sdkModule without a null check.
      if (sdkModule == null) {
          this.sdkModule = new InjectionModule();
      }
      if (galleroModule == null) {
        throw new IllegalStateException(PageStorageModule.class.getCanonicalName() + " must be set");
      }
      // The checks run before construction, so initialize never sees a null appModule or
      // galleroModule.
      return new SdkComponentImpl(this);
    }

    public Builder setAppModule(AndroidModule appModule) {
      // checkNotNull rejects null at once with a NullPointerException, so a null module is caught
      // when it is set, before build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder setSdkModule(InjectionModule sdkModule) {
      this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public Builder setGalleroModule(PageStorageModule galleroModule) {
      this.galleroModule = Preconditions.checkNotNull(galleroModule);
      return this;
    }
  }

  /**
   * Scoped: one SapManager per component, shared by every scanner, the OCR path, the composer
   * factory and the document processor.
   */
  private Provider<SapManager> sapManagerProvider;

  private Provider<Application> getApplicationProvider;

  private Provider<Context> getContextProvider;

  private Provider<SharedPreferences> getSharedPreferencesProvider;

  private Provider<Resources> provideResourcesProvider;

  private Provider<PageStorageSettings> pageStorageSettingsProvider;

  private Provider<PageStorage> pageStorageProvider;

  private Provider<PageFileStorage> providePageFileStorageProvider;

  private Provider<AssetManager> getAssetManagerProvider;

  private Provider<ImageProcessor> getImageProcessorProvider;

  private Provider<ActivityManager> getActivityManagerProvider;

  private Provider<BitmapLruCache> getBitmapLruCacheProvider;

  /**
   * Shared by textRecognitionFactory and the textRecognition accessor, so both routes build text
   * recognizers from the same inputs.
   */
  private TextRecognizerFactoryFactory textRecognizerFactoryModule;

  private Provider<OcrSettings> getOcrSettingsProvider;

  private Provider<PayFormScanner> getPayFormScannerProvider;

  private Provider<BlurEstimator> getBlurEstimatorProvider;

  private Provider<GalleroBarcodeDetector> getGalleroBarcodeDetectorProvider;

  private Provider<MRZScanner> getMRZScannerProvider;

  private Provider<TextOrientationScanner> getTextOrientationScannerProvider;

  private Provider<DCScanner> getDCScannerProvider;

  private Provider<ChequeScanner> getChequeScannerProvider;

  private Provider<HealthInsuranceCardScanner> getHealthInsuranceCardScannerProvider;

  private Provider<FilterPredictor> getFilterPredictorProvider;

  private Provider<MultipleObjectsDetector> getMultipleObjectsDetectorProvider;

  private Provider<BusinessCardsImageProcessor> getBusinessCardsImageProcessorProvider;

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Application provideApplication() {
    return getApplicationProvider.get();
  }

  @Override
  public BusinessCardsImageProcessor businessCardsImageProcessor() {
    return getBusinessCardsImageProcessorProvider.get();
  }

  @Override
  public Context provideContext() {
    return getContextProvider.get();
  }

  @Override
  public ChequeScanner chequeScanner() {
    return getChequeScannerProvider.get();
  }

  @SuppressWarnings("unchecked")
  @Override
  public DCScanner dcScanner() {
    // Returns the memoized scanner, so repeated calls give the same DCScanner for this component.
    return this.getDCScannerProvider.get();
  }

  @SuppressWarnings("unchecked")
  @Override
  public HealthInsuranceCardScanner hicScanner() {
    return this.getHealthInsuranceCardScannerProvider.get();
  }

  @SuppressWarnings("unchecked")
  @Override
  public DocumentProcessor documentProcessor() {
    // Rebuilds the processor on every call. The store strategies, composer factory, holder and
    // cleaner come from helper calls made here, while SapManager, Resources and the bitmap cache
    // come from scoped providers and are shared. documentStoreStrategy() is reached several times
    // in one call: directly as an argument, inside documentHolder(), and inside cleaner().
    return DocumentProcessorFactory.proxyProvideDocumentProcessor(sdkModule, sapManagerProvider.get(), documentStoreStrategy(), pageStoreStrategy(), provideResourcesProvider.get(), getBitmapLruCacheProvider.get(), composerFactoryInstance(), documentHolder(), cleaner());
  }

  @Override
  public DocumentDraftExtractor documentDraftExtractor() {
    // Both extractors are constructed directly and each reads the scoped SharedPreferences. The
    // combined one also receives its own document store strategy call.
    return DocumentDraftExtractorFactory.proxyProvideDocumentDraftExtractor(sdkModule, combinedDraftExtractor(), multipleDraftExtractor());
  }

  @Override
  public DraftPagesRepository draftPagesRepository() {
    // Asks the module for a PageStorageProcessor on every call. Before that, it runs
    // contourDetector(), and with it blobManager().
    return InjectionModule_ProvideDraftPagesRepositoryFactory.proxyProvideDraftPagesRepository(sdkModule, getPageStorageProcessor());
  }

  @SuppressWarnings("unchecked")
  @Override
  public FilterPredictor filterPredictor() {
    return this.getFilterPredictorProvider.get();
  }

  @Override
  public ImageProcessor imageProcessor() {
    return getImageProcessorProvider.get();
  }

  @Override
  public MultipleObjectsDetector multipleObjectsDetector() {
    return this.getMultipleObjectsDetectorProvider.get();
  }

  @Override
  public OpticalCharacterRecognizer ocrRecogniser() {
    // TextRecognition, PageFactory, BlobManager and PageStoreStrategy come from accessors that
    // rebuild on every call. Only SapManager and PageFileStorage come from scoped providers.
    return OpticalCharacterRecognizerFactory.proxyProvideOpticalCharacterRecognizer(sdkModule, sapManagerProvider.get(), textRecognition(), pageFactory(), blobManager(), providePageFileStorageProvider.get(), pageStoreStrategy());
  }

  @Override
  public PageFactory pageFactory() {
    // Uses the scoped bitmap cache, so pages built by different PageFactory objects share one
    // cache.
    return InjectionModule_ProvidePageFactoryFactory.proxyProvidePageFactory(sdkModule, getBitmapLruCacheProvider.get(), pageStoreStrategy());
  }

  @Override
  public PDFRenderer pdfRenderer() {
    // The heaviest accessor. It calls documentDraftExtractor, pageFactory, documentProcessor and
    // cleaner, and each of those runs its own chain of helper calls, so one call reaches the store
    // strategy helpers several times.
    return InjectionModule_ProvidePdfRendererFactory.proxyProvidePdfRenderer(sdkModule, getContextProvider.get(), documentDraftExtractor(), pageFactory(), documentProcessor(), providePageFileStorageProvider.get(), cleaner(), sapManagerProvider.get());
  }

  @Override
  public PayFormScanner payFormScanner() {
    return this.getPayFormScannerProvider.get();
  }

  @Override
  public PageFileStorage providePageFileStorage() {
    return providePageFileStorageProvider.get();
  }

  @Override
  public PageStorage providePageStorage() {
    return pageStorageProvider.get();
  }

  @Override
  public PageStorageSettings providePageStorageSettings() {
    return pageStorageSettingsProvider.get();
  }

  @Override
  public PageProcessor pageProcessor() {
    // The ContourDetector is built anew per call, while Context, PageFileStorage and
    // ImageProcessor are the component's scoped instances.
    return InjectionModule_ProvidePageProcessorFactory.proxyProvidePageProcessor(sdkModule, getContextProvider.get(), providePageFileStorageProvider.get(), contourDetector(), getImageProcessorProvider.get());
  }

  @SuppressWarnings("unchecked")
  @Override
  public Cleaner cleaner() {
    // Built with new rather than through a module method. Each of its strategy and processor
    // inputs comes from a separate helper call made here, not from a scoped provider.
    return new Cleaner(getUnreferencedSourcesProvider(), pageStoreStrategy(), documentStoreStrategy(), CleanupPolicyFactory.providePolicy(sdkModule), getPageStorageProcessor());
  }

  @SuppressWarnings("unchecked")
  @Override
  public BlobManager blobManager() {
    // blobStoreStrategy() runs twice per BlobManager: once here and once inside blobFactory().
    return BlobManagerFactory.proxyProvideBlobManager(sdkModule, blobStoreStrategy(), getAssetManagerProvider.get(), blobFactory());
  }

  @Override
  public BlobFactory blobFactory() {
    return BlobFactoryFactory.proxyProvideBlobFactory(sdkModule, blobStoreStrategy(), blobsStorage(), getAssetManagerProvider.get());
  }

  @Override
  public BlurEstimator blurEstimator() {
    return this.getBlurEstimatorProvider.get();
  }

  @Override
  public TextOrientationScanner textOrientationScanner() {
    return this.getTextOrientationScannerProvider.get();
  }

  /**
   * DoubleCheck.lazy wraps textRecognizerFactoryModule anew on each call. Its value is therefore
   * computed at most once per TextRecognition, not once per component.
   */
  @Override
  public TextRecognition textRecognition() {
    return TextRecognitionFactory.provideTextRecognition(sdkModule, sapManagerProvider.get(), DoubleCheck.lazy(textRecognizerFactoryModule));
  }

  /**
   * Goes through blobManager() on each call, so a detector never reuses a BlobManager obtained by
   * another accessor.
   */
  @Override
  public ContourDetector contourDetector() {
    return ContourDetectorFactory.provideContourDetector(sdkModule, blobManager());
  }

  @Override
  public GalleroBarcodeDetector barcodeDetector() {
    return this.getGalleroBarcodeDetectorProvider.get();
  }

  @Override
  public MRZScanner mrzScanner() {
    return this.getMRZScannerProvider.get();
  }

  @Override
  public SapManager sapManager() {
    return sapManagerProvider.get();
  }

  @Override
  public BarcodeFileStorage provideBarcodeFileStorage() {
    // Reads the Application from its scoped provider, but asks the module for a BarcodeFileStorage
    // on each call.
    return BarcodeFileStorageFactory.proxyProvideBarcodeFileStorage(sdkModule, getApplicationProvider.get());
  }

  @Override
  public TIFFWriter tiffWriter() {
    // Takes only the module, so a TIFFWriter needs nothing else from this graph.
    return TiffWriterFactory.provideTiffWriter(sdkModule);
  }

  private SdkComponentImpl(Builder builder) {
    // All wiring happens during construction, so the builder's modules are read only once.
    initialize(builder);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Application comes first because the SapManager, page store and blob store factories take its
    // provider.
    this.getApplicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    // Uses builder.sdkModule, so it does not depend on the sdkModule field, which is assigned on
    // the next line.
    this.sapManagerProvider = DoubleCheck.provider(SapManagerFactory.create(builder.sdkModule, getApplicationProvider));
    this.sdkModule = builder.sdkModule;
    this.getContextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.getSharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));
    this.provideResourcesProvider = DoubleCheck.provider(ResourcesFactory.create(builder.appModule));
    this.getActivityManagerProvider = DoubleCheck.provider(ActivityManagerFactory.create(builder.appModule));
    // The bitmap cache takes the scoped ActivityManager provider, which is why that provider is
    // assigned just before it.
    this.getBitmapLruCacheProvider = DoubleCheck.provider(BitmapLruCacheFactory.create(builder.sdkModule, getActivityManagerProvider));
    this.documentStoreModule = DocumentStoreStrategyFactory.create(builder.sdkModule, getContextProvider, getSharedPreferencesProvider);
    this.pageStoreModule = PageStoreStrategyFactory.create(builder.sdkModule, getApplicationProvider, getSharedPreferencesProvider);
    // Needs documentStoreModule and pageStoreModule, so both must be assigned first. The same pair
    // also feeds documentPagesLoaderFactory.
    this.simpleComposerModule = SimpleComposerFactory.create(builder.sdkModule, documentStoreModule, pageStoreModule);
    this.documentPagesLoaderFactory = DocumentPagesLoader_Factory.create(documentStoreModule, pageStoreModule);
    this.plainComposerFactory = PlainComposer_Factory.create(simpleComposerModule, documentPagesLoaderFactory);
    this.deviceUtilsFactory = DeviceUtils_Factory.create(getContextProvider);
    this.blobStoreModule = BlobStoreStrategyFactory.create(builder.sdkModule, getApplicationProvider, getSharedPreferencesProvider);
    this.getAssetManagerProvider = DoubleCheck.provider(AssetManagerFactory.create(builder.appModule));
    this.blobsStorageModule = BlobsStorageFactory.create(builder.sdkModule, getSharedPreferencesProvider);
    this.blobFactoryModule = BlobFactoryFactory.create(builder.sdkModule, blobStoreModule, blobsStorageModule, getAssetManagerProvider);
    // The blob chain runs in order: store strategy and blobs storage, then blob factory, then blob
    // manager. Each factory captures the previous field's value when it is created, so assigning
    // them in a different order would pass null.
    this.blobManagerModule = BlobManagerFactory.create(builder.sdkModule, blobStoreModule, getAssetManagerProvider, blobFactoryModule);
    this.getImageProcessorProvider = DoubleCheck.provider(ImageProcessorFactory.create(builder.sdkModule));
    this.imageFilterApplierFactory = ImageFilterApplier_Factory.create(getImageProcessorProvider);
    // ImageFilterApplier uses the scoped ImageProcessor. The binarizer it feeds is shared by the
    // OCR PDF renderer factory and the text recognizer factory.
    this.bitmapBinarizerModule = BitmapBinarizerFactory.create(builder.sdkModule, imageFilterApplierFactory);
    this.ocrPdfRendererModule = OcrPdfRendererFactory.create(builder.sdkModule, getContextProvider, documentStoreModule, pageStoreModule, blobStoreModule, bitmapBinarizerModule);
    this.getOcrSettingsProvider = DoubleCheck.provider(OcrSettingsFactory.create(builder.sdkModule));
    this.ocrComposerModule = OcrComposerFactory.create(builder.sdkModule, documentStoreModule, blobManagerModule, ocrPdfRendererModule, simpleComposerModule, sapManagerProvider, getOcrSettingsProvider);
    this.ocrComposerFactory = OcrComposer_Factory.create(deviceUtilsFactory, ocrComposerModule, simpleComposerModule, documentPagesLoaderFactory);
    this.contourDetectorModule = ContourDetectorFactory.create(builder.sdkModule, blobManagerModule);
    // Page storage settings and storage come from the PageStorageModule and are scoped. The page
    // storage processor, page file storage and the page storage accessors therefore all see one
    // PageStorage.
    this.pageStorageSettingsProvider = DoubleCheck.provider(PageStorageSettingsFactory.create(builder.galleroModule));
    this.pageStorageProvider = DoubleCheck.provider(PageStorageFactory.create(builder.galleroModule, pageStorageSettingsProvider));
    this.pageStorageProcessorModule = PageStorageProcessorFactory.create(builder.sdkModule, contourDetectorModule, pageStorageProvider, pageStorageSettingsProvider);
    // Scoped, and depends on pageStorageProcessorModule and pageStorageProvider, which are both
    // assigned above.
    this.providePageFileStorageProvider = DoubleCheck.provider(PageFileStorageFactory.create(builder.galleroModule, pageStorageProcessorModule, pageStorageProvider));
    this.textRecognizerFactoryModule = TextRecognizerFactoryFactory.create(builder.sdkModule, sapManagerProvider, ocrPdfRendererModule, documentStoreModule, simpleComposerModule, blobStoreModule, pageStoreModule, getOcrSettingsProvider, bitmapBinarizerModule);
    // Each scanner provider is scoped and receives blobManagerModule. As DCScannerFactory shows, a
    // scanner factory resolves its BlobManager inside get, so wrapping it means that happens once
    // per scanner.
    this.getPayFormScannerProvider = DoubleCheck.provider(PayFormScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getBlurEstimatorProvider = DoubleCheck.provider(BlurEstimatorFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getGalleroBarcodeDetectorProvider = DoubleCheck.provider(GalleroBarcodeDetectorFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getMRZScannerProvider = DoubleCheck.provider(MRZScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getTextOrientationScannerProvider = DoubleCheck.provider(TextOrientationScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getDCScannerProvider = DoubleCheck.provider(DCScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getChequeScannerProvider = DoubleCheck.provider(ChequeScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getHealthInsuranceCardScannerProvider = DoubleCheck.provider(HealthInsuranceCardScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    this.getFilterPredictorProvider = DoubleCheck.provider(FilterPredictorFactory.create(builder.sdkModule, sapManagerProvider, blobManagerModule));
    // MultipleObjectsDetector is the one detector here built without a BlobManager.
    this.getMultipleObjectsDetectorProvider = DoubleCheck.provider(MultipleObjectsDetectorFactory.create(builder.sdkModule, sapManagerProvider));
    this.textRecognitionFactory = TextRecognitionFactory.create(builder.sdkModule, sapManagerProvider, textRecognizerFactoryModule);
    this.pageFactoryModule = InjectionModule_ProvidePageFactoryFactory.create(builder.sdkModule, getBitmapLruCacheProvider, pageStoreModule);
    // Uses the scoped PageFileStorage provider. In this class, its only reader is the
    // business-cards provider below.
    this.ocrRecognizerModule = OpticalCharacterRecognizerFactory.create(builder.sdkModule, sapManagerProvider, textRecognitionFactory, pageFactoryModule, blobManagerModule, providePageFileStorageProvider, pageStoreModule);
    this.pageProcessorModule = InjectionModule_ProvidePageProcessorFactory.create(builder.sdkModule, getContextProvider, providePageFileStorageProvider, contourDetectorModule, getImageProcessorProvider);
    // Assigned last because it depends on ocrRecognizerModule, pageProcessorModule and the scoped
    // text orientation scanner, all created above. Being scoped, it keeps the recognizer and page
    // processor it resolves on first use.
    this.getBusinessCardsImageProcessorProvider = DoubleCheck.provider(BusinessCardsImageProcessorFactory.create(builder.sdkModule, ocrRecognizerModule, providePageFileStorageProvider, pageProcessorModule, getTextOrientationScannerProvider));
  }

  private UnreferencedSourcesProvider getUnreferencedSourcesProvider() {
    // Makes its own pageStoreStrategy() call, separate from the one whose result cleaner() passes
    // alongside it.
    return InjectionModule_ProvideUnreferencedSourcesProviderFactory.provideUnreferencedSourcesProvider(sdkModule, pageStoreStrategy());
  }

  private DocumentStoreStrategy documentStoreStrategy() {
    // Goes back to the module on every call. Only the Context and SharedPreferences arguments are
    // shared scoped instances.
    return DocumentStoreStrategyFactory.proxyProvide(sdkModule, getContextProvider.get(), getSharedPreferencesProvider.get());
  }

  private PageStoreStrategy pageStoreStrategy() {
    return PageStoreStrategyFactory.proxyProvide(sdkModule, getApplicationProvider.get(), getSharedPreferencesProvider.get());
  }

  private BlobStoreStrategy blobStoreStrategy() {
    return BlobStoreStrategyFactory.provideBlobStoreStrategy(sdkModule, getApplicationProvider.get(), getSharedPreferencesProvider.get());
  }

  private BlobsStorage blobsStorage() {
    return BlobsStorageFactory.provideBlobsStorage(sdkModule, getSharedPreferencesProvider.get());
  }

  private PageStorageProcessor getPageStorageProcessor() {
    // Runs contourDetector(), and so blobManager(), on every call before reading the scoped page
    // storage and settings.
    return PageStorageProcessorFactory.proxyProvidePageStorageProcessor(sdkModule, contourDetector(), pageStorageProvider.get(), pageStorageSettingsProvider.get());
  }

  private ComposerFactory composerFactoryInstance() {
    // Wraps the plain and OCR composer factories in new DoubleCheck.lazy instances. Neither
    // composer is created unless the ComposerFactory calls get, and each ComposerFactory caches
    // its own.
    return InjectionModule_ProvideComposerFactoryFactory.provideComposerFactory(sdkModule, sapManagerProvider.get(), DoubleCheck.lazy(plainComposerFactory), DoubleCheck.lazy(ocrComposerFactory));
  }

  private MultipleDocumentsDraftExtractor multipleDraftExtractor() {
    return new MultipleDocumentsDraftExtractor(getSharedPreferencesProvider.get());
  }

  private CombinedDocumentDraftExtractor combinedDraftExtractor() {
    return new CombinedDocumentDraftExtractor(documentStoreStrategy(), getSharedPreferencesProvider.get());
  }

  private DocumentHolder<Document> documentHolder() {
    // The DocumentHolder gets its own document store strategy from a separate helper call.
    return DocumentHolderFactory.proxyProvideDocumentHolder(sdkModule, documentStoreStrategy());
  }
}
