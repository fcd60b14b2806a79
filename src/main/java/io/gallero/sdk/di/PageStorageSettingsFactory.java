/*
 * Lets the dependency graph obtain PageStorageSettings from a PageStorageModule. The factory keeps
 * the module, and each get() forwards to the static proxy, which calls the module's provider and
 * rejects a null result.
 */
package io.gallero.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorageSettings;

/**
 * Supplies the PageStorageSettings of PageStorageModule. Each get() asks the module again.
 */
public final class PageStorageSettingsFactory implements Factory<PageStorageSettings> {
  private final PageStorageModule module;

  public PageStorageSettingsFactory(PageStorageModule module) {
    this.module = module;
  }

  @Override
  public PageStorageSettings get() {
    return proxyProvidePageStorageSettings(module);
  }

  public static PageStorageSettingsFactory create(PageStorageModule module) {
    return new PageStorageSettingsFactory(module);
  }

  public static PageStorageSettings proxyProvidePageStorageSettings(PageStorageModule instance) {
    // Nothing is cached, so every get() returns whatever the module gives at that moment. A null
    // from providePageStorageSettings throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePageStorageSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
