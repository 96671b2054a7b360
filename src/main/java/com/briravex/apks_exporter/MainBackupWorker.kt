package com.briravex.apks_exporter

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** One automatic backup run; MainService does the work and schedules the next run. */
@HiltWorker
class MainBackupWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val applicationPreferences: ApplicationPreferences,
    private val mainService: MainService
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        mainService.autoBackup(applicationPreferences)
        return Result.success()
    }
}
