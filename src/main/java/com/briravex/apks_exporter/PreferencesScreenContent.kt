/*
 * Builds the settings screen. Each stored setting is mirrored into a Compose state by
 * rememberPreference; a switch changes that state at once and writes the store in the background,
 * and later store changes come back through each sync function. Turning automatic backup on goes
 * through setAutoBackupApps, which may first ask for the notification permission and a save
 * folder. Leaving goes through handleBack, which compares the backup-related settings with the
 * values read when the screen opened and may show a warning dialog that offers to run a backup
 * now. The permission rows are refreshed on every resume and after the notification request
 * returns.
 */
package com.briravex.apks_exporter

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.briravex.apks_exporter.ApplicationPreferences.Companion as Defaults
import com.briravex.utilities.PermissionUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

/**
 * Each pair is the stored theme value and its label; the radio row shows them in this order.
 */
private val THEMES = listOf("light" to R.string.theme_light, "dark" to R.string.theme_dark, "system" to R.string.theme_system)

/** The stored value of a setting, copied into an editable state by [sync] whenever the store changes. */
@Composable
private inline fun <reified T : Any> rememberPreference(
    name: String, default: T, noinline sync: suspend CoroutineScope.(State<T>, MutableState<T>) -> Unit
): MutableState<T> {
    // The flow and its initial value are keyed by name, so they are rebuilt only if the name
    // changes. The synchronous get gives the first frame the stored value instead of the default.
    val stored = remember(name) { ApplicationPreferences.observe(name, default) }
        .collectAsState(remember(name) { ApplicationPreferences.get(name, default) })
    // The editable copy starts from the stored value and is not reset by recomposition; apart from
    // callers, later stored values reach it only through sync.
    val state = remember(name) { mutableStateOf(stored.value) }
    // Restarts whenever the stored value changes, which cancels a sync still running for the
    // previous value.
    LaunchedEffect(stored.value) { sync(stored, state) }
    return state
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PreferencesScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    // The non-null assertion needs the screen to be hosted in an activity, which the install
    // permission request below uses.
    val activity = LocalActivity.current!!
    val scope = rememberCoroutineScope()
    val preferences = ApplicationPreferences.instance
    val showSystemPackages = rememberPreference("show-system-packages", Defaults.SHOW_SYSTEM_PACKAGES_DEFAULT) { s, m -> syncShowSystemPackages(s, m) }
    val showSystemPackagesOnlyIfUpdated = rememberPreference("show-system-packages-only-if-updated", Defaults.SHOW_SYSTEM_PACKAGES_ONLY_IF_UPDATED_DEFAULT) { s, m -> syncShowSystemPackagesOnlyIfUpdated(s, m) }
    val showDisabledApps = rememberPreference("show-disabled-apps", Defaults.SHOW_DISABLED_APPS_DEFAULT) { s, m -> syncDisabledApps(s, m) }
    val sortUpdatedAppsFirst = rememberPreference("sort-updated-apps-first", Defaults.SORT_UPDATED_APPS_FIRST_DEFAULT) { s, m -> syncSortUpdatedAppsFirst(s, m) }
    val useAppLabel = rememberPreference("use-app-label", Defaults.USE_APP_LABEL_DEFAULT) { s, m -> syncUseAppLabel(s, m) }
    val useLongVersionNumber = rememberPreference("use-long-version-number", Defaults.USE_LONG_VERSION_NUMBER_DEFAULT) { s, m -> syncUseLongVersionNumber(s, m) }
    val saveAsZipFile = rememberPreference("save-as-zip-file", Defaults.SAVE_AS_ZIP_FILE_DEFAULT) { s, m -> syncSaveAsZipFile(s, m) }
    val useApkmExtension = rememberPreference("use-apkm-extension", Defaults.USE_APKM_EXTENSION_DEFAULT) { s, m -> syncUseApkmExtension(s, m) }
    val doNotCompressSingleFiles = rememberPreference("do-not-compress-single-files", Defaults.DO_NOT_COMPRESS_SINGLE_FILES_DEFAULT) { s, m -> syncDoNotCompressSingleFiles(s, m) }
    val autoBackupApps = rememberPreference("auto-backup-apps", Defaults.AUTO_BACKUP_APPS_DEFAULT) { s, m -> syncAutoBackupApps(s, m) }
    val autoBackupForNewApps = rememberPreference("auto-backup-for-new-apps", Defaults.AUTO_BACKUP_FOR_NEW_APPS_DEFAULT) { s, m -> syncAutoBackupForNewApps(s, m) }
    val theme = rememberPreference("theme", Defaults.THEME_DEFAULT) { s, m -> syncTheme(s, m) }
    val useSystemAccentColor = rememberPreference("system-accent-color", Defaults.USE_SYSTEM_ACCENT_COLOR_DEFAULT) { s, m -> syncUseSystemAccentColor(s, m) }
    val blackBackground = rememberPreference("black-background", Defaults.BLACK_BACKGROUND_DEFAULT) { s, m -> syncBlackBackground(s, m) }
    // Only read here. An empty or null value means no folder is set, and both the Save folder row
    // and setAutoBackupApps test for that.
    val saveFolderUriFlow = remember { ApplicationPreferences.observe("save-folder-uri", Defaults.SAVE_FOLDER_URI_DEFAULT) }
        .collectAsState(remember { ApplicationPreferences.get("save-folder-uri", Defaults.SAVE_FOLDER_URI_DEFAULT) })
    // Raised by handleBack and read by the dialog at the end of the screen.
    val showBackupWarningDialog = remember { mutableStateOf(false) }
    // Set when a backup is started from the warning dialog; the receiver registered below is
    // handed this same state.
    val isBackupRunning = remember { mutableStateOf(false) }

    val notificationsGranted = remember { mutableStateOf(false) }
    val installGranted = remember { mutableStateOf(false) }
    // Re-reads both grants. The install permission is requested outside the launcher, so its
    // result only shows up on the next resume.
    val refreshPermissions = {
        notificationsGranted.value = PermissionUtilities.permissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)
        installGranted.value = PermissionUtilities.permissionGranted(context, Manifest.permission.REQUEST_INSTALL_PACKAGES)
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { refreshPermissions() }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        // An observer added to a lifecycle that is already resumed is brought up to its state. It
        // therefore also gets ON_RESUME at once, which fills in the initial grants.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) refreshPermissions() }
        lifecycle.addObserver(observer)
        PreferencesScreenLifecycleDisposable(lifecycle, observer)
    }
    DisposableEffect(context) {
        val receiver = BackupRunningReceiver(isBackupRunning)
        // Not exported, so only broadcasts sent from inside the app reach the receiver.
        ContextCompat.registerReceiver(context, receiver, IntentFilter(MainService.BACKUP_FINISHED), ContextCompat.RECEIVER_NOT_EXPORTED)
        PreferencesScreenReceiverDisposable(context, receiver)
    }

    // Holds the action for the next picked folder. It starts as a no-op, so a pick from the Save
    // folder row runs nothing extra.
    val folderPickerLauncherOnSuccessCallback = remember { Ref.ObjectRef<(Uri) -> Unit>().apply { element = {} } }
    val folderPickerLauncher = rememberFolderPicker {
        // Runs the pending action once and then resets it, so a later pick does not turn automatic
        // backup on again.
        folderPickerLauncherOnSuccessCallback.element(it)
        folderPickerLauncherOnSuccessCallback.element = {}
    }
    // Remembered once; its arguments are the states and launchers that setAutoBackupApps takes
    // first.
    val setAutoBackup = remember {
        SetAutoBackupAppsCallback(context, permissionLauncher, autoBackupApps, saveFolderUriFlow, folderPickerLauncherOnSuccessCallback, folderPickerLauncher)
    }
    val back = remember {
        // Read once, on first composition, and blocking until done. These four values are what
        // handleBack compares against, in the order of its initial parameters, so a change made
        // and then undone here counts as unchanged.
        val initial = runBlocking {
            listOf(
                preferences.preferencesScreenFirstBooleanLoader(booleanPreferencesKey("show-system-packages"), Defaults.SHOW_SYSTEM_PACKAGES_DEFAULT),
                preferences.preferencesScreenSecondBooleanLoader(booleanPreferencesKey("show-system-packages-only-if-updated"), Defaults.SHOW_SYSTEM_PACKAGES_ONLY_IF_UPDATED_DEFAULT),
                preferences.preferencesScreenThirdBooleanLoader(booleanPreferencesKey("auto-backup-for-new-apps"), Defaults.AUTO_BACKUP_FOR_NEW_APPS_DEFAULT),
                preferences.preferencesScreenFourthBooleanLoader(booleanPreferencesKey("auto-backup-apps"), Defaults.AUTO_BACKUP_APPS_DEFAULT)
            )
        }
        HandleBackCallback(initial[0], initial[1], initial[2], initial[3], onNavigateBack, autoBackupApps,
            showSystemPackages, showSystemPackagesOnlyIfUpdated, autoBackupForNewApps, showBackupWarningDialog)
    }
    // System back and the top bar's back icon share this callback, so both can raise the backup
    // warning.
    BackHandler(onBack = back)
    // Builds a switch handler for one key. The state changes at once so the switch moves, and the
    // write runs in the composition's scope. The trailing Unit makes the handler (Boolean) -> Unit
    // instead of returning the Job.
    val store = { name: String, state: MutableState<Boolean> ->
        { value: Boolean ->
            state.value = value
            scope.launch { preferences.putPreference2(name, value) }
            Unit
        }
    }

    Scaffold(topBar = {
        TopAppBar(title = ComposableSingletonsPreferencesScreenKt.settingsTitle, navigationIcon = { IconButton(back, content = ComposableSingletonsPreferencesScreenKt.backIcon) })
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            item(content = ComposableSingletonsPreferencesScreenKt.appsListHeader)
            item { SwitchPreference(R.string.show_system_packages, showSystemPackages, store("show-system-packages", showSystemPackages)) }
            item { SwitchPreference(R.string.show_system_packages_only_if_updated, showSystemPackagesOnlyIfUpdated, store("show-system-packages-only-if-updated", showSystemPackagesOnlyIfUpdated)) }
            item { SwitchPreference(R.string.show_disabled_apps, showDisabledApps, store("show-disabled-apps", showDisabledApps)) }
            item { SwitchPreference(R.string.sort_updated_apps_first, sortUpdatedAppsFirst, store("sort-updated-apps-first", sortUpdatedAppsFirst)) }
            item { SwitchPreference(R.string.use_app_label, useAppLabel, store("use-app-label", useAppLabel)) }
            item { SwitchPreference(R.string.use_long_version_number, useLongVersionNumber, store("use-long-version-number", useLongVersionNumber)) }
            item(content = ComposableSingletonsPreferencesScreenKt.storageHeader)
            item {
                // An empty stored URI means no folder and shows the "none" text. Otherwise the
                // display name is looked up; if that fails, including for a null tree document, or
                // if the name is empty, the raw URI string is shown.
                val folder = saveFolderUriFlow.value.takeIf { it.isNotEmpty() }?.let {
                    runCatching { (context.applicationContext as Main).mainService.displayName(DocumentFile.fromTreeUri(context, Uri.parse(it))!!.uri) }
                        .getOrNull().orEmpty().ifEmpty { it }
                }
                ListItem(headlineContent = { Text(stringResource(R.string.save_folder)) },
                    Modifier.clickable { folderPickerLauncher.launch(null) },
                    supportingContent = { Text(folder ?: stringResource(R.string.save_folder_none)) })
            }
            item(content = ComposableSingletonsPreferencesScreenKt.backupFormatHeader)
            item { SwitchPreference(R.string.save_as_zip_file, saveAsZipFile, store("save-as-zip-file", saveAsZipFile)) }
            item { SwitchPreference(R.string.use_apkm_extension, useApkmExtension, store("use-apkm-extension", useApkmExtension)) }
            item { SwitchPreference(R.string.do_not_compress_single_files, doNotCompressSingleFiles, store("do-not-compress-single-files", doNotCompressSingleFiles)) }
            item(content = ComposableSingletonsPreferencesScreenKt.automationHeader)
            // Uses the auto backup handler instead of store, so turning it on can first ask for
            // permission and a folder.
            item { SwitchPreference(R.string.auto_backup_apps, autoBackupApps, setAutoBackup) }
            // Shown from the moment a backup is started in the dialog until the flag is cleared.
            if (isBackupRunning.value) item { ListItem(headlineContent = { Text(stringResource(R.string.backup_running)) }) }
            item { SwitchPreference(R.string.auto_backup_for_new_apps, autoBackupForNewApps, store("auto-backup-for-new-apps", autoBackupForNewApps)) }
            item(content = ComposableSingletonsPreferencesScreenKt.appearanceHeader)
            item {
                ListItem(headlineContent = { Text(stringResource(R.string.theme)) }, supportingContent = {
                    Row {
                        // Selecting a theme sets the state first and then writes "theme" through
                        // putPreference, not the putPreference2 that the switches use.
                        THEMES.forEach { (value, label) ->
                            Row(Modifier.selectable(theme.value == value) {
                                theme.value = value
                                scope.launch { preferences.putPreference("theme", value) }
                            }.padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                                // The radio button gets no click handler because the whole row is
                                // the selectable target.
                                RadioButton(theme.value == value, null)
                                Text(stringResource(label))
                            }
                        }
                    }
                })
            }
            item { SwitchPreference(R.string.system_accent_color, useSystemAccentColor, store("system-accent-color", useSystemAccentColor)) }
            item { SwitchPreference(R.string.black_background, blackBackground, store("black-background", blackBackground)) }
            item(content = ComposableSingletonsPreferencesScreenKt.permissionsHeader)
            item {
                PermissionPreference(R.string.notifications_permission, notificationsGranted.value) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            item {
                PermissionPreference(R.string.install_permission, installGranted.value) {
                    // Goes through PermissionUtilities with the view model's request code instead
                    // of the launcher, so only refreshPermissions on resume picks up the result.
                    PermissionUtilities.requestPermission(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES, MainViewModel.INSTALL_PERMISSION_REQUEST)
                }
            }
            item(content = ComposableSingletonsPreferencesScreenKt.aboutHeader)
            item(content = ComposableSingletonsPreferencesScreenKt.appVersionItem)
            item(content = ComposableSingletonsPreferencesScreenKt.bottomSpacer)
        }
    }
    // Raised by handleBack. Continue marks a backup as running, starts it and leaves. Skip leaves
    // without a backup. Continue editing only closes the dialog and stays on the screen.
    if (showBackupWarningDialog.value) AlertDialog(
        onDismissRequest = { showBackupWarningDialog.value = false },
        title = ComposableSingletonsPreferencesScreenKt.backupWarningTitle,
        confirmButton = {
            TextButton({
                showBackupWarningDialog.value = false
                isBackupRunning.value = true
                (context.applicationContext as Main).mainService.backupNow()
                onNavigateBack()
            }, content = ComposableSingletonsPreferencesScreenKt.backupWarningContinueButtonText)
        },
        dismissButton = {
            TextButton({
                showBackupWarningDialog.value = false
                onNavigateBack()
            }, content = ComposableSingletonsPreferencesScreenKt.backupWarningSkipButtonText)
            TextButton({ showBackupWarningDialog.value = false }, content = ComposableSingletonsPreferencesScreenKt.backupWarningContinueEditingButtonText)
        }
    )
}

/**
 * The whole row toggles, so the switch itself gets no handler and only reflects checked.
 */
@Composable
private fun SwitchPreference(title: Int, checked: State<Boolean>, onChange: (Boolean) -> Unit) {
    ListItem(headlineContent = { Text(stringResource(title)) },
        Modifier.toggleable(checked.value, onValueChange = onChange),
        trailingContent = { Switch(checked.value, null) })
}

/**
 * The Grant button appears only while the permission is missing.
 */
@Composable
private fun PermissionPreference(title: Int, granted: Boolean, request: () -> Unit) {
    ListItem(headlineContent = { Text(stringResource(title)) },
        supportingContent = { Text(stringResource(if (granted) R.string.permission_granted else R.string.permission_not_granted)) },
        trailingContent = { if (!granted) Button(request) { Text(stringResource(R.string.grant)) } })
}

/**
 * A padded title drawn in the theme's primary color.
 */
@Composable
fun SectionHeader(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall)
}

@Composable
fun InfoPreference(title: String, summary: String) {
    ListItem(headlineContent = { Text(title) }, supportingContent = { Text(summary) })
}

/**
 * Leaves the screen, unless automatic backup is on and it, auto backup for new apps or the system
 * package settings changed here: then the backup warning dialog asks first.
 */
internal fun handleBack(
    initialShowSystem: Boolean, initialShowSystemUpdated: Boolean, initialAutoBackupForNewApps: Boolean,
    initialAutoBackup: Boolean, onNavigateBack: () -> Unit, autoBackupApps: MutableState<Boolean>,
    showSystemPackages: MutableState<Boolean>, showSystemPackagesOnlyIfUpdated: MutableState<Boolean>,
    autoBackupForNewApps: MutableState<Boolean>, showBackupWarningDialog: MutableState<Boolean>
) {
    // Example: auto backup is on when the screen opens and is still on, and show system packages
    // goes from off to on. Then changed is true and the dialog opens. If auto backup is off when
    // leaving, nothing is asked, even if it was just turned off.
    val changed = autoBackupApps.value != initialAutoBackup || autoBackupForNewApps.value != initialAutoBackupForNewApps ||
        showSystemPackages.value != initialShowSystem || showSystemPackagesOnlyIfUpdated.value != initialShowSystemUpdated
    if (autoBackupApps.value && changed) showBackupWarningDialog.value = true
    else onNavigateBack()
}

/**
 * Turns automatic backup off, or on: asking for the notification permission when it is missing,
 * and for a save folder first when none is stored.
 */
internal fun setAutoBackupApps(
    context: Context, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    autoBackupApps: MutableState<Boolean>, saveFolderUriFlow: State<String?>,
    folderPickerLauncherOnSuccessCallback: Ref.ObjectRef<(Uri) -> Unit>,
    folderPickerLauncher: ManagedActivityResultLauncher<Uri?, Uri?>, autoBackup: Boolean
) {
    val store = { value: Boolean ->
        autoBackupApps.value = value
        (context.applicationContext as Main).mainService.setAutoBackup(value)
    }
    // Turning off asks for nothing and stores at once.
    if (!autoBackup) return store(false)
    // The permission request is launched without waiting for the answer, and the flow goes on
    // whether or not it is granted.
    if (!PermissionUtilities.permissionGranted(context, Manifest.permission.POST_NOTIFICATIONS))
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    if (saveFolderUriFlow.value.isNullOrEmpty()) {
        // Storing is deferred to the folder picker's callback, so the switch stays off until a
        // folder comes back.
        folderPickerLauncherOnSuccessCallback.element = { store(true) }
        folderPickerLauncher.launch(null)
    } else store(true)
}
