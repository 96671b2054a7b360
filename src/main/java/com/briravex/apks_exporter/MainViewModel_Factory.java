/*
 * Builds MainViewModel from an Application and a SavedStateHandle, each drawn from its own
 * provider on every get call. newInstance is the direct constructor call that get delegates to.
 */
package com.briravex.apks_exporter;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private MainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.applicationProvider = applicationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MainViewModel get() {
    // Both providers are read on each call, so each MainViewModel receives whatever
    // SavedStateHandle the provider supplies at that moment.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MainViewModel_Factory(applicationProvider, savedStateHandleProvider);
  }

  public static MainViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle) {
    return new MainViewModel(application, savedStateHandle);
  }
}
