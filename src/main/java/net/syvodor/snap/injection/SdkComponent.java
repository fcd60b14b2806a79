/*
 * Declares the singleton-scoped Dagger component that joins AndroidModule, InjectionModule and
 * PageStorageModule into one object graph. Each method is a provision method with no parameters:
 * callers use it to pull a fully built object out of the graph, and Dagger must be able to satisfy
 * it from those three modules or from injectable constructors. Framework objects come from the
 * Application held by AndroidModule, while scanners, detectors and processors draw on shared
 * pieces such as SapManager and BlobManager.
 */
package net.syvodor.snap.injection;

import android.app.Application;
import android.content.Context;

import dagger.Component;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.di.PageStorageModule;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Singleton;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.chequescanner.ChequeScanner;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;

@Singleton
@Component(modules = {AndroidModule.class, InjectionModule.class, PageStorageModule.class})
public interface SdkComponent {

    // Returns the Application passed to AndroidModule.
    Application provideApplication();

    // Resolves to the same object as provideApplication, because AndroidModule.provideContext
    // returns the application.
    Context provideContext();

    PageStorage providePageStorage();

    PageFileStorage providePageFileStorage();

    BarcodeFileStorage provideBarcodeFileStorage();

    PageStorageSettings providePageStorageSettings();

    MRZScanner mrzScanner();

    MultipleObjectsDetector multipleObjectsDetector();

    BlobManager blobManager();

    BlobFactory blobFactory();

    PageFactory pageFactory();

    DocumentProcessor documentProcessor();

    Cleaner cleaner();

    TextRecognition textRecognition();

    // PageProcessor is also one of the inputs to the business-cards image processor, which arrives
    // through BusinessCardsImageProcessorFactory.
    PageProcessor pageProcessor();

    // InjectionModule's provideBlurEstimator, reached through BlurEstimatorFactory, takes
    // SapManager and BlobManager.
    BlurEstimator blurEstimator();

    HealthInsuranceCardScanner hicScanner();

    DCScanner dcScanner();

    PayFormScanner payFormScanner();

    // Built by InjectionModule.provideChequeScanner from SapManager and BlobManager, as
    // ChequeScannerFactory shows.
    ChequeScanner chequeScanner();

    DraftPagesRepository draftPagesRepository();

    BusinessCardsImageProcessor businessCardsImageProcessor();

    // Exposed directly so callers can share the same SapManager that the scanner and detector
    // bindings depend on.
    SapManager sapManager();

    DocumentDraftExtractor documentDraftExtractor();

    // Built from BlobManager alone, via InjectionModule.provideContourDetector.
    ContourDetector contourDetector();

    ImageProcessor imageProcessor();

    // The module method behind this is provideBarcodeDetector, which takes SapManager and
    // BlobManager.
    GalleroBarcodeDetector barcodeDetector();

    FilterPredictor filterPredictor();

    OpticalCharacterRecognizer ocrRecogniser();

    PDFRenderer pdfRenderer();

    // Built with no dependencies by InjectionModule.provideTiffWriter.
    TIFFWriter tiffWriter();

    TextOrientationScanner textOrientationScanner();
}
