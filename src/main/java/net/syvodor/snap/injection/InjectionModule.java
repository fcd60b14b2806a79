/*
 * Declares the SDK's Dagger bindings. Each @Provides method builds a new object from the
 * dependencies Dagger resolves, or returns a static field. Store strategies built from Context or
 * Application plus SharedPreferences feed blob, page and document handling. Those feed the
 * composers, the OCR renderer, text recognition and the PDF renderer. The public static fields are
 * read only when the method that uses them runs, so they must be set before the first injection
 * that needs them. Several providers pick an implementation from the SapManager's licence state at
 * the moment of injection.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dagger.Lazy;
import dagger.Provides;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;
import io.gallero.sdk.barcode.DefaultGalleroBarcodeDetector;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.barcode.StubGalleroBarcodeDetector;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.hicscanner.DefaultHealthInsuranceCardScanner;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.hicscanner.StubHealthInsuranceCardScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.OpticalCharacterRecognizerImpl;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.GalleroPDFRenderer;
import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.DefaultTextOrientationScanner;
import io.gallero.sdk.textorientation.StubTextOrientationScanner;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.tiffwriter.TIFFWriter;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.chequescanner.ChequeScanner;
import net.syvodor.snap.config.ScannerConfig;
import net.syvodor.snap.config.ScannerConfigSource;
import net.syvodor.snap.connectivity.BlobsStorage;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.image.ImageFilterApplier;
import net.syvodor.snap.intelligence.OcrPdfRenderer;
import net.syvodor.snap.intelligence.OcrSettings;
import net.syvodor.snap.intelligence.TextRecognizerFactory;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.lib.detector.ContourDetectorSettings;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.persistence.cleanup.CleanupPolicy;
import net.syvodor.snap.persistence.cleanup.DefaultUnreferencedSourcesProvider;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;
import net.syvodor.snap.process.DocumentHolder;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.compose.BaseComposerFactory;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.ComposerProvider;
import net.syvodor.snap.process.compose.OcrComposer;
import net.syvodor.snap.process.compose.PageComposer;
import net.syvodor.snap.process.compose.SimpleComposer;
import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;
import net.syvodor.snap.sap.SapManagerProvider;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

/**
 * The SDK's own bindings. The static fields are what GalleroSDKInitializer.initialize sets; each is
 * read when the provide method that needs it runs. A licensed recognizer is the Default one only
 * while its feature's licence check passes; otherwise its Stub, which reports the failed check on
 * every call.
 */
@dagger.Module
public class InjectionModule {

    /**
     * Null means the combined extractor is used. The field is read on every
     * provideDocumentDraftExtractor call.
     */
    public static DocumentDraftExtractor documentDraftExtractor;

    /**
     * Null means a new DefaultUnreferencedSourcesProvider over the page store strategy is built on
     * each call.
     */
    public static UnreferencedSourcesProvider unreferencedSourcesProvider;

    /**
     * Starts as a default-built OcrSettings. provideOcrSettings returns this very object, so
     * replacing the field affects only later injections.
     */
    public static OcrSettings ocrSettings = new OcrSettings.Builder().build();

    /**
     * Default-built. Each provideContourDetector call passes the current value, so replacing it
     * affects only detectors built afterwards.
     */
    public static ContourDetectorSettings contourDetectorSettings = new ContourDetectorSettings.Builder().build();

    @Provides
    public SapManager provideSapManager(Application application) {
        // The one manager SapSingleton installed at initialize, so every holder sees its licence.
        return new SapManagerProvider(application).get();
    }

    /**
     * A new cache around the ActivityManager on each call. PageFactory, DocumentProcessor and
     * others each receive whatever instance Dagger supplies.
     */
    @Provides
    public BitmapLruCache provideBitmapLruCache(ActivityManager activityManager) {
        return new BitmapLruCache(activityManager);
    }

    /**
     * The document, page and blob store strategies and BlobsStorage all take the injected
     * SharedPreferences.
     */
    @Provides
    public DocumentStoreStrategy provideDocumentStoreStrategy(Context context, SharedPreferences preferences) {
        return new DocumentStoreStrategy(context, preferences);
    }

    @Provides
    public PageStoreStrategy providePageStoreStrategy(Application application, SharedPreferences preferences) {
        return new PageStoreStrategy(application, preferences);
    }

    @Provides
    public BlobStoreStrategy provideBlobStoreStrategy(Application application, SharedPreferences preferences) {
        return new BlobStoreStrategy(application, preferences);
    }

    @Provides
    public BlobsStorage provideBlobsStorage(SharedPreferences preferences) {
        return new BlobsStorage(preferences);
    }

    /**
     * BlobManager takes a BlobFactory as well as the blob store strategy and assets, so resolving
     * a BlobManager builds the factory first.
     */
    @Provides
    public BlobFactory provideBlobFactory(BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage, AssetManager assetManager) {
        return new BlobFactory(blobStoreStrategy, blobsStorage, assetManager);
    }

    @Provides
    public BlobManager provideBlobManager(BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
        return new BlobManager(blobStoreStrategy, assetManager, blobFactory);
    }

    /**
     * SimpleComposer is also an input to OcrComposer and TextRecognizerFactory.
     */
    @Provides
    public SimpleComposer provideSimpleComposer(DocumentStoreStrategy documentStoreStrategy, PageStoreStrategy pageStoreStrategy) {
        return new SimpleComposer(documentStoreStrategy, pageStoreStrategy);
    }

    /**
     * Has no dependencies. ImageFilterApplier and PageProcessor each take one.
     */
    @Provides
    public ImageProcessor provideImageProcessor() {
        return new ImageProcessor();
    }

    @Provides
    public OcrSettings provideOcrSettings() {
        return ocrSettings;
    }

    /**
     * Every binarization is DEEP_BINARIZATION through the applier. The lambda returns exactly what
     * applyFilter returns and keeps the applier captured.
     */
    @Provides
    public OcrPdfRenderer.BitmapBinarizer provideBitmapBinarizer(final ImageFilterApplier imageFilterApplier) {
        return image -> imageFilterApplier.applyFilter(image, ImageFilterType.DEEP_BINARIZATION);
    }

    /**
     * The renderer and TextRecognizerFactory both receive this binarizer, so one filter choice
     * governs both paths.
     */
    @Provides
    public OcrPdfRenderer provideOcrPdfRenderer(Context context, DocumentStoreStrategy documentStoreStrategy, PageStoreStrategy pageStoreStrategy,
                                                BlobStoreStrategy blobStoreStrategy, OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        return new OcrPdfRenderer(context, documentStoreStrategy, pageStoreStrategy, blobStoreStrategy, bitmapBinarizer);
    }

    /**
     * Receives the OcrSettings from provideOcrSettings, which is the static field's current
     * object.
     */
    @Provides
    public OcrComposer provideOcrComposer(DocumentStoreStrategy documentStoreStrategy, BlobManager blobManager, OcrPdfRenderer ocrPdfRenderer,
                                          SimpleComposer simpleComposer, SapManager sapManager, OcrSettings ocrSettings) {
        return new OcrComposer(documentStoreStrategy, blobManager, ocrPdfRenderer, simpleComposer, sapManager, ocrSettings);
    }

    @Provides
    public TextRecognizerFactory provideTextRecognizerFactory(SapManager sapManager, OcrPdfRenderer ocrPdfRenderer, DocumentStoreStrategy documentStoreStrategy,
                                                              SimpleComposer simpleComposer, BlobStoreStrategy blobStoreStrategy, PageStoreStrategy pageStoreStrategy,
                                                              OcrSettings ocrSettings, OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        return new TextRecognizerFactory(sapManager, ocrPdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageStoreStrategy, ocrSettings, bitmapBinarizer);
    }

    /**
     * Lazy means TextRecognizerFactory and its eight dependencies are built only when
     * TextRecognition first calls get() on it.
     */
    @Provides
    public TextRecognition provideTextRecognition(SapManager sapManager, Lazy<TextRecognizerFactory> textRecognizerFactory) {
        return new TextRecognition(sapManager, textRecognizerFactory);
    }

    /**
     * Built only from the static contourDetectorSettings as they stand when this runs.
     */
    @Provides
    public ContourDetector provideContourDetector(BlobManager blobManager) {
        return new ContourDetector(contourDetectorSettings);
    }

    /**
     * DraftPagesRepository below is built on this processor, which combines contour detection with
     * page storage.
     */
    @Provides
    public PageStorageProcessor providePageStorageProcessor(ContourDetector contourDetector, PageStorage pageStorage, PageStorageSettings pageStorageSettings) {
        return new PageStorageProcessor(contourDetector, pageStorage, pageStorageSettings);
    }

    @Provides
    public DraftPagesRepository provideDraftPagesRepository(PageStorageProcessor pageStorageProcessor) {
        return new DraftPagesRepository(pageStorageProcessor);
    }

    /**
     * PageFactory pairs the bitmap cache with the page store strategy.
     * OpticalCharacterRecognizerImpl and GalleroPDFRenderer both take one.
     */
    @Provides
    public PageFactory providePageFactory(BitmapLruCache bitmapLruCache, PageStoreStrategy pageStoreStrategy) {
        return new PageFactory(bitmapLruCache, pageStoreStrategy);
    }

    /**
     * Receives its own ContourDetector and ImageProcessor from their providers, alongside page
     * file storage.
     */
    @Provides
    public PageProcessor providePageProcessor(Context context, PageFileStorage pageFileStorage, ContourDetector contourDetector, ImageProcessor imageProcessor) {
        return new PageProcessor(context, pageFileStorage, contourDetector, imageProcessor);
    }

    @Provides
    public OpticalCharacterRecognizer provideOpticalCharacterRecognizer(SapManager sapManager, TextRecognition textRecognition, PageFactory pageFactory,
                                                                        BlobManager blobManager, PageFileStorage pageFileStorage, PageStoreStrategy pageStoreStrategy) {
        // TextRecognition runs the OCR licence check itself, so the recognizer takes no SapManager.
        return new OpticalCharacterRecognizerImpl(textRecognition, pageFactory, blobManager, pageFileStorage, pageStoreStrategy);
    }

    /**
     * Resolving this also resolves a TextOrientationScanner, so it runs the OCR licence check in
     * provideTextOrientationScanner. It also builds the recognizer and PageProcessor.
     */
    @Provides
    public BusinessCardsImageProcessor provideBusinessCardsImageProcessor(OpticalCharacterRecognizer recognizer, PageFileStorage pageFileStorage,
                                                                          PageProcessor pageProcessor, TextOrientationScanner textOrientationScanner) {
        return new BusinessCardsImageProcessor(recognizer, pageFileStorage, pageProcessor, textOrientationScanner);
    }

    @Provides
    public ComposerFactory provideComposerFactory(SapManager sapManager, Lazy<BaseComposerFactory> baseComposerFactory, Lazy<ComposerProvider> composerProvider) {
        return new ComposerFactory(sapManager, baseComposerFactory, composerProvider);
    }

    @Provides
    public PageComposer providePageComposer(ContourDetector contourDetector, PageStoreStrategy pageStoreStrategy, Resources resources) {
        return new PageComposer(contourDetector, pageStoreStrategy, resources);
    }

    /**
     * A holder typed to this SDK's Document entity, built over the document store strategy, which
     * DocumentProcessor receives.
     */
    @Provides
    public DocumentHolder<Document> provideDocumentHolder(DocumentStoreStrategy documentStoreStrategy) {
        return new DocumentHolder<>(documentStoreStrategy);
    }

    /**
     * Eight dependencies, including ComposerFactory and Cleaner, all resolved before the processor
     * is constructed.
     */
    @Provides
    public DocumentProcessor provideDocumentProcessor(SapManager sapManager, DocumentStoreStrategy documentStoreStrategy, PageStoreStrategy pageStoreStrategy,
                                                      Resources resources, BitmapLruCache bitmapLruCache, ComposerFactory composerFactory,
                                                      DocumentHolder<Document> documentHolder, Cleaner cleaner) {
        return new DocumentProcessor(sapManager, documentStoreStrategy, pageStoreStrategy, resources, bitmapLruCache, composerFactory, documentHolder, cleaner);
    }

    /**
     * The field is read per call, so setting or clearing it changes what later injections receive.
     */
    @Provides
    public DocumentDraftExtractor provideDocumentDraftExtractor(CombinedDocumentDraftExtractor combinedExtractor, MultipleDocumentsDraftExtractor multipleExtractor) {
        // An extractor given to the initializer wins.
        return documentDraftExtractor != null ? documentDraftExtractor : combinedExtractor;
    }

    /**
     * A non-null static wins. Otherwise a new default over the page store strategy is built on
     * each call.
     */
    @Provides
    public UnreferencedSourcesProvider provideUnreferencedSourcesProvider(PageStoreStrategy pageStoreStrategy) {
        return unreferencedSourcesProvider != null ? unreferencedSourcesProvider : new DefaultUnreferencedSourcesProvider(pageStoreStrategy);
    }

    @Provides
    public CleanupPolicy provideCleanupPolicy() {
        // The SDK's pages are temporary copies, so an unreferenced one goes as a whole.
        return CleanupPolicy.ERASE_UNREFERENCED_PAGES;
    }

    /**
     * GalleroPDFRenderer takes the extractor, page factory, document processor and cleaner, so
     * building it resolves most of the document pipeline.
     */
    @Provides
    public PDFRenderer providePdfRenderer(Context context, DocumentDraftExtractor documentDraftExtractor, PageFactory pageFactory, DocumentProcessor documentProcessor,
                                          PageFileStorage pageFileStorage, Cleaner cleaner, SapManager sapManager) {
        return new GalleroPDFRenderer(context, documentDraftExtractor, pageFactory, documentProcessor, pageFileStorage, cleaner, sapManager);
    }

    @Provides
    public BarcodeFileStorage provideBarcodeFileStorage(Application application) {
        return new BarcodeFileStorage(application);
    }

    @Provides
    public TIFFWriter provideTiffWriter() {
        return new TIFFWriter();
    }

    /**
     * MRZScanner, DCScanner, ChequeScanner, PayFormScanner, BlurEstimator and FilterPredictor all
     * take the SapManager itself; no licence branch is taken here.
     */
    @Provides
    public MRZScanner provideMrzScanner(SapManager sapManager, BlobManager blobManager) {
        return new MRZScanner(sapManager, blobManager);
    }

    @Provides
    public DCScanner provideDCScanner(SapManager sapManager, BlobManager blobManager) {
        return new DCScanner(sapManager, blobManager);
    }

    @Provides
    public ChequeScanner provideChequeScanner(SapManager sapManager, BlobManager blobManager) {
        return new ChequeScanner(sapManager, blobManager);
    }

    @Provides
    public PayFormScanner providePayFormScanner(SapManager sapManager, BlobManager blobManager) {
        return new PayFormScanner(sapManager, blobManager);
    }

    @Provides
    public BlurEstimator provideBlurEstimator(SapManager sapManager, BlobManager blobManager) {
        return new BlurEstimator(sapManager, blobManager);
    }

    /**
     * The check runs once per injection and fixes the class of the returned instance. A later
     * licence change affects only objects injected afterwards.
     */
    @Provides
    public GalleroBarcodeDetector provideBarcodeDetector(SapManager sapManager, BlobManager blobManager) {
        return sapManager.checkLicenseStatusSilently(SdkFeature.Barcode) ? new DefaultGalleroBarcodeDetector(blobManager) : new StubGalleroBarcodeDetector(sapManager);
    }

    @Provides
    public HealthInsuranceCardScanner provideHealthInsuranceCardScanner(SapManager sapManager, BlobManager blobManager) {
        // Same selection pattern, keyed on SdkFeature.EHICRecognition.
        return sapManager.checkLicenseStatusSilently(SdkFeature.EHICRecognition) ? new DefaultHealthInsuranceCardScanner(blobManager) : new StubHealthInsuranceCardScanner(sapManager);
    }

    @Provides
    public FilterPredictor provideFilterPredictor(SapManager sapManager, BlobManager blobManager) {
        return new FilterPredictor(sapManager, blobManager);
    }

    @Provides
    public TextOrientationScanner provideTextOrientationScanner(SapManager sapManager, BlobManager blobManager) {
        // Keyed on SdkFeature.OCR. BusinessCardsImageProcessor receives whichever variant this
        // picks.
        return sapManager.checkLicenseStatusSilently(SdkFeature.OCR) ? new DefaultTextOrientationScanner(blobManager) : new StubTextOrientationScanner(sapManager);
    }

    @Provides
    public MultipleObjectsDetector provideMultipleObjectsDetector(SapManager sapManager) {
        return new MultipleObjectsDetector();
    }

    /**
     * Lazy keeps ScannerConfigSource from being constructed at all when isLicenseActive returns
     * false.
     */
    @Provides
    public ScannerConfig provideScannerConfig(SapManager sapManager, Lazy<ScannerConfigSource> scannerConfigSource) {
        // The source is read only under an active licence; otherwise the defaults apply.
        return sapManager.isLicenseActive() ? scannerConfigSource.get().getScannerConfig() : new ScannerConfig();
    }
}
