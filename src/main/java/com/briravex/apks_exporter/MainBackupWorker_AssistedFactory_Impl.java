/*
 * Implements the assisted factory by forwarding each create call to MainBackupWorker_Factory. That
 * factory adds the injected ApplicationPreferences and MainService to the Context and
 * WorkerParameters the caller supplies.
 */
package com.briravex.apks_exporter;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MainBackupWorker_AssistedFactory_Impl implements MainBackupWorker_AssistedFactory {
  private final MainBackupWorker_Factory delegateFactory;

  MainBackupWorker_AssistedFactory_Impl(MainBackupWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MainBackupWorker create(Context context, WorkerParameters parameters) {
    return delegateFactory.get(context, parameters);
  }

  /**
   * Both static methods wrap one new Impl in InstanceFactory, so every get on the returned
   * provider yields that same Impl. They differ only in which Provider type they return.
   */
  public static Provider<MainBackupWorker_AssistedFactory> create(
      MainBackupWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MainBackupWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<MainBackupWorker_AssistedFactory> createFactoryProvider(
      MainBackupWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MainBackupWorker_AssistedFactory_Impl(delegateFactory));
  }
}
