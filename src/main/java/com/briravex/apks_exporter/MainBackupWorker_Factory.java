/*
 * Builds MainBackupWorker objects from two sources of input. The Context and WorkerParameters are
 * given on each call, while ApplicationPreferences and MainService come from providers fixed at
 * creation.
 */
package com.briravex.apks_exporter;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

public final class MainBackupWorker_Factory {
  private final Provider<ApplicationPreferences> applicationPreferencesProvider;

  private final Provider<MainService> mainServiceProvider;

  private MainBackupWorker_Factory(Provider<ApplicationPreferences> applicationPreferencesProvider,
      Provider<MainService> mainServiceProvider) {
    this.applicationPreferencesProvider = applicationPreferencesProvider;
    this.mainServiceProvider = mainServiceProvider;
  }

  /**
   * Both providers are read on every call, so whether workers share these objects depends on how
   * the providers were built.
   */
  public MainBackupWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, applicationPreferencesProvider.get(), mainServiceProvider.get());
  }

  public static MainBackupWorker_Factory create(
      Provider<ApplicationPreferences> applicationPreferencesProvider,
      Provider<MainService> mainServiceProvider) {
    return new MainBackupWorker_Factory(applicationPreferencesProvider, mainServiceProvider);
  }

  /**
   * The argument order matches the MainBackupWorker constructor, with the two per-call values
   * first and the two injected ones after.
   */
  public static MainBackupWorker newInstance(Context context, WorkerParameters workerParams,
      ApplicationPreferences applicationPreferences, MainService mainService) {
    return new MainBackupWorker(context, workerParams, applicationPreferences, mainService);
  }
}
