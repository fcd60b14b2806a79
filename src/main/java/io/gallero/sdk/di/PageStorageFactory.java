/*
 * Dagger factory for PageStorage. get() reads the settings from its provider and passes them to
 * PageStorageModule.createPageStorage through the static proxy, whose null check guarantees a
 * non-null result. No instance is kept here, so each get() can yield a different storage unless
 * scoping wraps the factory.
 */
package io.gallero.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;

import javax.inject.Provider;

/**
 * Supplies the PageStorage that PageStorageModule picks for the settings. Each get() asks the
 * module again.
 */
public final class PageStorageFactory implements Factory<PageStorage> {
  private final PageStorageModule module;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public PageStorageFactory(
      PageStorageModule module, Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.module = module;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public PageStorage get() {
    // The settings provider is asked on each call, so the module always sees whatever settings the
    // provider returns at that moment.
    return proxyCreatePageStorage(module, pageStorageSettingsProvider.get());
  }

  public static PageStorageFactory create(
      PageStorageModule module, Provider<PageStorageSettings> pageStorageSettingsProvider) {
    // Equivalent to the constructor and returns a new factory on each call.
    return new PageStorageFactory(module, pageStorageSettingsProvider);
  }

  public static PageStorage proxyCreatePageStorage(
      PageStorageModule instance, PageStorageSettings pageStorageSettings) {
    // A null from the module becomes a NullPointerException here instead of a null handed to
    // injection targets.
    return Preconditions.checkNotNull(instance.createPageStorage(pageStorageSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
