/*
 * Gives app code access to the SDK's services through one process-wide dependency component, built
 * from the application context the first time any constructor runs. Every constructor funnels into
 * the Context one, so after construction the component is set, and each accessor delegates to it
 * through !!. License queries go through the component's sapManager, and getLicenseInfo is the
 * current way to read the license. setSdkComponent can install a different component, which then
 * serves every instance.
 */
package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor
import io.gallero.sdk.di.PageStorageModule
import io.gallero.sdk.filterpredictor.FilterPredictor
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.BlurEstimator
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.process.PageProcessor
import io.gallero.sdk.textorientation.TextOrientationScanner
import io.gallero.tiffwriter.TIFFWriter

import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.chequescanner.ChequeScanner
import net.syvodor.snap.dcscanner.DCScanner
import net.syvodor.snap.injection.AndroidModule
import net.syvodor.snap.injection.InjectionModule
import net.syvodor.snap.injection.SdkComponent
import net.syvodor.snap.injection.SdkComponentImpl
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.mrzscanner.MRZScanner
import net.syvodor.snap.payformscanner.PayFormScanner
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.process.DocumentProcessor
import net.syvodor.snap.process.TextRecognition
import net.syvodor.snap.process.draft.DocumentDraftExtractor

class GalleroSDK {

  companion object {
    /**
     * Shared by every GalleroSDK instance, and null until the first constructor call or
     * setSdkComponent.
     */
    private var sdkComponent: SdkComponent? = null

    protected fun getSdkComponent(): SdkComponent? {
      return sdkComponent
    }

    /**
     * Replaces the component for all instances, including ones already built; a constructor run
     * afterwards keeps it instead of building a new one.
     */
    protected fun setSdkComponent(sdkComponent: SdkComponent) {
      GalleroSDK.sdkComponent = sdkComponent
    }
  }

  /**
   * The context matters only on the first construction; later calls reuse the existing component
   * and ignore it.
   */
  constructor(context: Context) {
    // The component is built once and shared by all instances
    if (sdkComponent == null) {
      // The cast throws ClassCastException if applicationContext is not an Application; the
      // component is then tied to the Application, not to the Activity or Service passed in.
      val application = context.applicationContext as Application
      // The builder wires three modules: the Android module and the page-storage module both take
      // the application, and the SDK injection module needs no arguments.
      sdkComponent = SdkComponentImpl.builder().setAppModule(
          AndroidModule(application))
          .setGalleroModule(PageStorageModule(application))
          .setSdkModule(InjectionModule()).build()
    }
    // The result is discarded, so the only effect is that the component supplies its license
    // manager during construction, before any accessor runs.
    sdkComponent!!.sapManager()
  }

  /**
   * The Activity, Service and Application overloads only upcast to Context, so all of them go
   * through the same first-construction check.
   */
  constructor(activity: Activity) : this(activity as Context)
  constructor(service: Service) : this(service as Context)

  constructor(application: Application) : this(application as Context)

  /**
   * Non-null whenever an instance exists, because the constructor leaves the shared component set.
   */
  fun getSdkComponent() = sdkComponent

  /**
   * This and the accessors below ask the shared component for the service; whether it returns a
   * new or a reused object is up to the component.
   */
  fun barcodeDetector(): GalleroBarcodeDetector = sdkComponent!!.barcodeDetector()

  fun businessCardsImageProcessor(): BusinessCardsImageProcessor =
      sdkComponent!!.businessCardsImageProcessor()

  fun chequeScanner(): ChequeScanner = sdkComponent!!.chequeScanner()

  fun cleaner(): Cleaner = sdkComponent!!.cleaner()

  fun contourDetector(): ContourDetector = sdkComponent!!.contourDetector()

  fun dcScanner(): DCScanner = sdkComponent!!.dcScanner()

  fun documentDraftExtractor(): DocumentDraftExtractor = sdkComponent!!.documentDraftExtractor()

  fun documentProcessor(): DocumentProcessor = sdkComponent!!.documentProcessor()

  fun healthInsuranceCardScanner(): HealthInsuranceCardScanner = sdkComponent!!.hicScanner()

  fun ocrRecognizer(): OpticalCharacterRecognizer = sdkComponent!!.ocrRecogniser()

  fun barcodeFileStorage(): BarcodeFileStorage = sdkComponent!!.provideBarcodeFileStorage()

  fun pageFactory(): PageFactory = sdkComponent!!.pageFactory()

  @Deprecated(message = "Use GalleroSDK.pageFileStorage()", replaceWith = ReplaceWith("pageFileStorage()"))
  fun getPageFileStorage(): PageFileStorage = sdkComponent!!.providePageFileStorage()

  fun pageFileStorage(): PageFileStorage = sdkComponent!!.providePageFileStorage()

  fun payFormScanner(): PayFormScanner = sdkComponent!!.payFormScanner()

  fun blobManager(): BlobManager = sdkComponent!!.blobManager()

  fun blobFactory(): BlobFactory = sdkComponent!!.blobFactory()

  fun blurEstimator(): BlurEstimator = sdkComponent!!.blurEstimator()

  fun filterPredictor(): FilterPredictor = sdkComponent!!.filterPredictor()

  fun imageProcessor(): ImageProcessor = sdkComponent!!.imageProcessor()

  fun pageProcessor(): PageProcessor = sdkComponent!!.pageProcessor()

  fun pdfRenderer(): PDFRenderer = sdkComponent!!.pdfRenderer()

  fun multipleObjectsDetector(): MultipleObjectsDetector = sdkComponent!!.multipleObjectsDetector()

  fun textOrientationScanner(): TextOrientationScanner = sdkComponent!!.textOrientationScanner()

  fun tiffWriter(): TIFFWriter = sdkComponent!!.tiffWriter()

  fun mrzScanner(): MRZScanner = sdkComponent!!.mrzScanner()

  @Deprecated(message = "use [ocrRecognizer]", replaceWith = ReplaceWith("GalleroSDK(Context).ocrRecognizer"))
  fun textRecognition(): TextRecognition = sdkComponent!!.textRecognition()

  @Deprecated(message = "use [licenseInfo.isValid]", replaceWith = ReplaceWith("licenseInfo.isValid"))
  fun isLicenseValid(): Boolean = sdkComponent!!.sapManager().isLicenseActive

  @Deprecated(message = "use [licenseInfo.isValid]", replaceWith = ReplaceWith("licenseInfo.isValid"))
  fun isLicenseActive(): Boolean = sdkComponent!!.sapManager().isLicenseActive

  /**
   * Returns the status with its optional expiration date; isValid on the result is true for okay
   * and trial licenses.
   */
  fun getLicenseInfo(): SdkLicenseInfo = sdkComponent!!.sapManager().licenseStatus

}
