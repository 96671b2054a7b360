/*
 * Builds ApplicationPreferences for Dagger. create stores a Context provider, and each get pulls a
 * Context from it and passes it to newInstance, which calls the constructor.
 */
package com.briravex.apks_exporter;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApplicationPreferences_Factory implements Factory<ApplicationPreferences> {
  private final Provider<Context> contextProvider;

  private ApplicationPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationPreferences get() {
    // This factory does not cache, so each call constructs a new ApplicationPreferences.
    return newInstance(contextProvider.get());
  }

  public static ApplicationPreferences_Factory create(Provider<Context> contextProvider) {
    return new ApplicationPreferences_Factory(contextProvider);
  }

  public static ApplicationPreferences newInstance(Context context) {
    return new ApplicationPreferences(context);
  }
}
