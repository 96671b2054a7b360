/*
 * Checks and requests Android permissions, handling the install-packages permission apart from the
 * others. requestPermission sends that permission to the unknown-sources settings page for this
 * package and passes any other to requestPermissions, which asks only for those not yet granted.
 * The boolean result says whether a request was launched, so the caller should expect a result for
 * requestCode only when it is true.
 */
package com.briravex.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

object PermissionUtilities {
    private const val INSTALL_PACKAGES_PERMISSION: String = "android.permission.REQUEST_INSTALL_PACKAGES"

    fun requestPermissions(activity: Activity, requestedPermissions: Array<String>, requestCode: Int): Boolean {
        // Collects only the permissions not yet granted, so the system dialog never asks again for
        // ones already held. An empty input gives no request and false.
        val permissions = ArrayList<String>()
        requestedPermissions.forEach { permission ->
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) permissions.add(permission)
        }
        if (!permissions.isEmpty()) {
            LogUtilities.show(PermissionUtilities::class.java, "Requesting permission for " + permissions.size + " not granted permission/s")
            activity.requestPermissions(permissions.toTypedArray(), requestCode)
            return true
        } else {
            LogUtilities.show(PermissionUtilities::class.java, "All required permissions has been granted")
            return false
        }
    }

    fun requestPermission(activity: Activity, requestedPermission: String, requestCode: Int): Boolean {
        if (INSTALL_PACKAGES_PERMISSION == requestedPermission) {
            // The outcome arrives as an activity result carrying requestCode, not through the
            // permission-result callback.
            activity.startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + activity.packageName)
                ),
                requestCode
            )
            return true
        } else return requestPermissions(activity, arrayOf(requestedPermission), requestCode)
    }

    fun permissionGranted(context: Context, permission: String): Boolean =
        if (INSTALL_PACKAGES_PERMISSION == permission) context.packageManager.canRequestPackageInstalls()
        else context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
