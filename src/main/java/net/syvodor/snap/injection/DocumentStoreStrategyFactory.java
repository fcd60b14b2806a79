/*
 * Supplies a DocumentStoreStrategy by resolving a Context and a SharedPreferences from their
 * providers and passing both to InjectionModule.provideDocumentStoreStrategy. get() hands the
 * stored module and providers to the static provideInstance. That method unwraps them and calls
 * proxyProvide, where a null result fails at once. No instance is kept, so each get() returns
 * whatever the module builds on that call.
 */
package net.syvodor.snap.injection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;

public final class DocumentStoreStrategyFactory implements Factory<DocumentStoreStrategy> {
  private final InjectionModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DocumentStoreStrategyFactory(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DocumentStoreStrategy get() {
    return provideInstance(module, contextProvider, sharedPreferencesProvider);
  }

  public static DocumentStoreStrategyFactory create(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DocumentStoreStrategyFactory(module, contextProvider, sharedPreferencesProvider);
  }

  public static DocumentStoreStrategy provideInstance(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Java evaluates arguments left to right, so the Context provider is always queried before the
    // SharedPreferences provider. An exception from either one stops the chain before the module
    // runs.
    return proxyProvide(module, contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static DocumentStoreStrategy proxyProvide(
      InjectionModule instance,
      Context context,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(
        instance.provideDocumentStoreStrategy(context, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
