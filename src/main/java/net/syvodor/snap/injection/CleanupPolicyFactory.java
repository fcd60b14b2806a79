/*
 * Static-only bridge from Dagger to InjectionModule.provideCleanupPolicy, null-checking the
 * constant it returns.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import net.syvodor.snap.persistence.cleanup.CleanupPolicy;

/**
 * Gives the Cleaner its CleanupPolicy straight from the module; the component calls it on every
 * cleaner().
 */
public final class CleanupPolicyFactory {

  /**
   * Private so the class is used only through its static method.
   */
  private CleanupPolicyFactory() {
  }

  public static CleanupPolicy providePolicy(InjectionModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCleanupPolicy(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
