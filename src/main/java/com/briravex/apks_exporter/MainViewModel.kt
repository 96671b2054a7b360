/*
 * Holds the state behind the app list screens. The installed apps are read from the package
 * manager and filtered and sorted by the six Apps list settings into apps, and the search text
 * then narrows them into visibleApps. A change to any of those settings reruns loadApps on a
 * background dispatcher, while a search edit only refilters the loaded list. Navigation is plain
 * Compose state, and export, auto backup and install are handed to the application's mainService
 * from viewModelScope; export and install report their outcome by toast.
 */
package com.briravex.apks_exporter

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** An installed app as the list shows it: [appLabel] is its label, or its package name when labels are off. */
data class AppItem(
    val appLabel: String,
    val label: String,
    val packageName: String,
    val version: String,
    val icon: Drawable,
    val packageInfo: PackageInfo
) {
    companion object {
        fun of(info: PackageInfo, packageManager: PackageManager, useAppLabel: Boolean, useLongVersionNumber: Boolean): AppItem {
            // The non-null assertion needs callers to pass only packages that have application
            // info; loadApps drops the others first.
            val app = info.applicationInfo!!
            val label = app.loadLabel(packageManager).toString()
            // The long version code shows "15" where the version name would show "1.5"; a missing
            // version name becomes an empty string.
            return AppItem(
                if (useAppLabel) label else info.packageName, label, info.packageName,
                if (useLongVersionNumber) info.longVersionCode.toString() else info.versionName.orEmpty(),
                app.loadIcon(packageManager), info
            )
        }
    }
}

/**
 * The three destinations that screen switches between.
 */
enum class Screen { LIST, DETAILS, SETTINGS }

@HiltViewModel
class MainViewModel @Inject constructor(application: Application, savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {
    /**
     * Kept in the SavedStateHandle under "search-text", so the query comes back with the saved
     * state.
     */
    val searchText = savedStateHandle.getMutableStateFlow("search-text", "")
    var searching by mutableStateOf(false)
    var screen by mutableStateOf(Screen.LIST)
    var selectedApp by mutableStateOf<AppItem?>(null)
    /** The key of the app card whose context menu is open. */
    val contextMenuKey = mutableStateOf<Any?>(null)
    var installUri by mutableStateOf<Uri?>(null)
    var showInstallDialog by mutableStateOf(false)

    private val main get() = getApplication<Main>()

    /** The installed apps that the Apps list settings let through, reloaded whenever one changes. */
    val apps: StateFlow<List<AppItem>> = combine(APP_LIST_SETTINGS.map { (name, default) ->
        ApplicationPreferences.observe(name, default).distinctUntilChanged()
    }) { loadApps(it) }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Matches the search text case-insensitively against the loaded label, not appLabel, or
     * against the package name. An empty text keeps every app.
     */
    val visibleApps: StateFlow<List<AppItem>> = combine(apps, searchText) { list, text ->
        list.filter { it.label.contains(text, true) || it.packageName.contains(text, true) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * settings arrives in APP_LIST_SETTINGS order. A system app is kept only when system packages
     * are on and, if "only if updated" is also on, when it carries the updated flag. A disabled
     * app is kept only when disabled apps are on. For example, with both system switches on, a
     * FLAG_SYSTEM app without FLAG_UPDATED_SYSTEM_APP is dropped.
     */
    private fun loadApps(settings: Array<Boolean>): List<AppItem> {
        // Kotlin arrays destructure only up to component5, so the sixth setting, the long version
        // number, is read by index below.
        val (showSystem, onlyUpdated, showDisabled, updatedFirst, useAppLabel) = settings
        val packageManager = main.packageManager
        val items = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS).filter { info ->
            val app = info.applicationInfo ?: return@filter false
            val system = app.flags and ApplicationInfo.FLAG_SYSTEM != 0
            val updated = app.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
            (!system || showSystem && (!onlyUpdated || updated)) && (app.enabled || showDisabled)
        }.map { AppItem.of(it, packageManager, useAppLabel, settings[5]) }
        // Either newest lastUpdateTime first, or case-insensitive by appLabel, which may be the
        // package name. Apps updated at 100, 300 and 400 list as 400, 300, 100 in the first case.
        return if (updatedFirst) items.sortedByDescending { it.packageInfo.lastUpdateTime }
        else items.sortedBy { it.appLabel.lowercase() }
    }

    /**
     * Clearing the text also brings back the full list in visibleApps.
     */
    fun closeSearch() {
        searching = false
        searchText.value = ""
    }

    fun openDetails(item: AppItem) {
        selectedApp = item
        screen = Screen.DETAILS
    }

    /**
     * The export runs on the IO dispatcher, and the toast is shown back on viewModelScope's main
     * dispatcher. It carries the value export returns on success, or the app's label if anything
     * is thrown.
     */
    fun export(item: AppItem) = viewModelScope.launch {
        val message = withContext(Dispatchers.IO) {
            runCatching { main.mainService.export(item, ApplicationPreferences.instance) }
                .fold({ main.getString(R.string.exported, it) }, { main.getString(R.string.export_failed, item.appLabel) })
        }
        Toast.makeText(main, message, Toast.LENGTH_LONG).show()
    }

    fun setAutoBackup(item: AppItem, on: Boolean) = viewModelScope.launch {
        main.mainService.setAppAutoBackup(ApplicationPreferences.instance, item.packageName, on)
    }

    /** Installs the picked file; a file holding no APK only shows a message. */
    fun install() {
        val uri = installUri ?: return
        // Cleared before the launch, so a repeated call cannot install the same file twice.
        installUri = null
        viewModelScope.launch {
            val installed = withContext(Dispatchers.IO) { main.mainService.install(uri) }
            if (!installed) Toast.makeText(main, R.string.install_failed, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        /**
         * Request code used when the settings screen asks for the install permission.
         */
        const val INSTALL_PERMISSION_REQUEST = 1

        /** The Apps list settings in the order loadApps reads them. */
        val APP_LIST_SETTINGS = listOf(
            "show-system-packages" to ApplicationPreferences.SHOW_SYSTEM_PACKAGES_DEFAULT,
            "show-system-packages-only-if-updated" to ApplicationPreferences.SHOW_SYSTEM_PACKAGES_ONLY_IF_UPDATED_DEFAULT,
            "show-disabled-apps" to ApplicationPreferences.SHOW_DISABLED_APPS_DEFAULT,
            "sort-updated-apps-first" to ApplicationPreferences.SORT_UPDATED_APPS_FIRST_DEFAULT,
            "use-app-label" to ApplicationPreferences.USE_APP_LABEL_DEFAULT,
            "use-long-version-number" to ApplicationPreferences.USE_LONG_VERSION_NUMBER_DEFAULT
        )
    }
}
