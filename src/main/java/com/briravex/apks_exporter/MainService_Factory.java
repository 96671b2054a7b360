/*
 * Builds MainService for Dagger. create stores a Context provider, and get pulls a Context and
 * hands it to newInstance, which calls the constructor.
 */
package com.briravex.apks_exporter;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainService_Factory implements Factory<MainService> {
  private final Provider<Context> contextProvider;

  private MainService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MainService get() {
    // Every call returns a freshly constructed MainService.
    return newInstance(contextProvider.get());
  }

  public static MainService_Factory create(Provider<Context> contextProvider) {
    return new MainService_Factory(contextProvider);
  }

  public static MainService newInstance(Context context) {
    return new MainService(context);
  }
}
