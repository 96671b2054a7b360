/*
 * This is the factory type for MainBackupWorker, taking the Context and WorkerParameters at call
 * time.
 */
package com.briravex.apks_exporter;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface MainBackupWorker_AssistedFactory extends WorkerAssistedFactory<MainBackupWorker> {
}
