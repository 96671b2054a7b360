/*
 * Registers the MainBackupWorker assisted factory in a map of worker factories, keyed by the
 * worker's fully qualified class name as a string.
 */
package com.briravex.apks_exporter;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface MainBackupWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.briravex.apks_exporter.MainBackupWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(MainBackupWorker_AssistedFactory factory);
}
