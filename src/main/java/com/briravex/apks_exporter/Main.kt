package com.briravex.apks_exporter

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import javax.inject.Inject

/** The application: builds the Hilt component, is injected through it and configures WorkManager. */
class Main : Application(), GeneratedComponentManagerHolder, Configuration.Provider {
    @Inject lateinit var applicationPreferences: ApplicationPreferences
    @Inject lateinit var mainService: MainService
    @Inject lateinit var hiltWorkerFactory: HiltWorkerFactory

    private val applicationComponentManager = ApplicationComponentManager { MainComponentBuilder.build(this) }

    override fun componentManager() = applicationComponentManager

    override fun generatedComponent(): Any = applicationComponentManager.generatedComponent()

    override fun onCreate() {
        (generatedComponent() as Main_GeneratedInjector).injectMain(this)
        super.onCreate()
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(hiltWorkerFactory).build()
}
