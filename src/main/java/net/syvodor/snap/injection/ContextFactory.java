/*
 * Supplies the Context binding through AndroidModule.provideContext, which returns the Application
 * itself. Each get() asks the module again.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AndroidModule module;

  public ContextFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static ContextFactory create(AndroidModule module) {
    return new ContextFactory(module);
  }

  /** Proxies {@link AndroidModule#provideContext()}. */
  public static Context proxyProvideContext(AndroidModule instance) {
    return provideContext(instance);
  }
public static Context provideContext(AndroidModule instance) {
// Rejects a null Context with NullPointerException and this message.
return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
}
}
