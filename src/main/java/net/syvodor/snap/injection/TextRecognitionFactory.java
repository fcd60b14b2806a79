/*
 * Builds a TextRecognition from a SapManager and a deferred TextRecognizerFactory by calling
 * InjectionModule.provideTextRecognition. The SapManager is resolved eagerly on each get(), while
 * the recognizer factory is wrapped in a Lazy, so it is created only when the module's result
 * first asks for it. A null TextRecognition is rejected.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.TextRecognizerFactory;
import net.syvodor.snap.process.TextRecognition;

public final class TextRecognitionFactory implements Factory<TextRecognition> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * Never unwrapped here; it is only converted into a Lazy inside the proxy.
   */
  private final Provider<TextRecognizerFactory> textRecognizerFactoryProvider;

  public TextRecognitionFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.textRecognizerFactoryProvider = textRecognizerFactoryProvider;
  }

  @Override
  public TextRecognition get() {
    return proxyProvideTextRecognition(
        module, sapManagerProvider, textRecognizerFactoryProvider);
  }

  public static TextRecognitionFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    return new TextRecognitionFactory(
        module, sapManagerProvider, textRecognizerFactoryProvider);
  }

  /** Proxies {@link InjectionModule#provideTextRecognition(SapManager, Lazy)}. */
  public static TextRecognition proxyProvideTextRecognition(
      InjectionModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    return provideTextRecognition(
        instance, sapManagerProvider.get(), dagger.internal.DoubleCheck.lazy(textRecognizerFactoryProvider));
  }
public static TextRecognition provideTextRecognition(InjectionModule instance, SapManager sapManager, Lazy<TextRecognizerFactory> textRecognizerFactoryLazy) {
// Throws NullPointerException with this message when the module returns null.
return Preconditions.checkNotNull(instance.provideTextRecognition(sapManager, textRecognizerFactoryLazy), "Cannot return null from a non-@Nullable @Provides method");
}
}
