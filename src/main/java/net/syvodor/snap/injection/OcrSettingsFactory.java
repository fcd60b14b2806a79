/*
 * Supplies OcrSettings by calling InjectionModule.provideOcrSettings with no other inputs. get()
 * and provideInstance both end in proxyProvide, which throws NullPointerException if the module
 * returns null. A new module call occurs on every get().
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.syvodor.snap.intelligence.OcrSettings;

public final class OcrSettingsFactory implements Factory<OcrSettings> {
  private final InjectionModule module;

  public OcrSettingsFactory(InjectionModule module) {
    this.module = module;
  }

  @Override
  public OcrSettings get() {
    return provideInstance(module);
  }

  public static OcrSettingsFactory create(InjectionModule module) {
    return new OcrSettingsFactory(module);
  }

  public static OcrSettings provideInstance(InjectionModule module) {
    return proxyProvide(module);
  }

  public static OcrSettings proxyProvide(InjectionModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOcrSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
