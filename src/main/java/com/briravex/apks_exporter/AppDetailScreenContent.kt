package com.briravex.apks_exporter

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** An app's icon, label, package, version and requested permissions, with links to it elsewhere. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppDetailScreen(item: AppItem, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val launchIntent = remember(item) { context.packageManager.getLaunchIntentForPackage(item.packageName) }
    BackHandler(onBack = onNavigateBack)
    Scaffold(topBar = {
        TopAppBar(title = ComposableSingletonsAppDetailScreenKt.appDetailTitle,
            navigationIcon = { IconButton(onNavigateBack, content = ComposableSingletonsAppDetailScreenKt.backIcon) })
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(remember(item.icon) { DrawablePainter(item.icon) }, null, Modifier.size(72.dp))
                    Text(item.label, style = MaterialTheme.typography.headlineSmall)
                    Text(item.packageName)
                    Text(item.version)
                }
            }
            item(content = ComposableSingletonsAppDetailScreenKt.permissionsSectionTitle)
            items(item.packageInfo.requestedPermissions.orEmpty()) {
                Text(it, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), style = MaterialTheme.typography.bodySmall)
            }
            item {
                Column(Modifier.padding(16.dp)) {
                    OutlinedButton({
                        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", item.packageName, null)))
                    }, content = ComposableSingletonsAppDetailScreenKt.openSystemAppInfoButtonContent)
                    if (launchIntent != null) OutlinedButton({ context.startActivity(launchIntent) }, content = ComposableSingletonsAppDetailScreenKt.openAppButtonContent)
                    OutlinedButton({
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${item.packageName}")))
                    }, content = ComposableSingletonsAppDetailScreenKt.viewInPlayStoreButtonText)
                }
            }
        }
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp), style = MaterialTheme.typography.titleMedium)
}
