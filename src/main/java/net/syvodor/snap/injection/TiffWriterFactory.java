/*
 * Supplies a TIFFWriter by calling InjectionModule.provideTiffWriter, which takes no arguments, on
 * each get() call.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.tiffwriter.TIFFWriter;

public final class TiffWriterFactory implements Factory<TIFFWriter> {
  private final InjectionModule module;

  public TiffWriterFactory(InjectionModule module) {
    this.module = module;
  }

  @Override
  public TIFFWriter get() {
    return proxyProvideTiffWriter(module);
  }

  public static TiffWriterFactory create(InjectionModule module) {
    return new TiffWriterFactory(module);
  }

  /** Proxies {@link InjectionModule#provideTiffWriter()}. */
  public static TIFFWriter proxyProvideTiffWriter(InjectionModule instance) {
    return provideTiffWriter(instance);
  }
public static TIFFWriter provideTiffWriter(InjectionModule instance) {
// A null writer from the module raises NullPointerException with this message.
return Preconditions.checkNotNull(instance.provideTiffWriter(), "Cannot return null from a non-@Nullable @Provides method");
}
}
