/*
 * Requests external storage read and write permissions on API 23 and later, and calls
 * onPermissionGranted with the activity's intent once every requested permission is granted.
 * checkStoragePermissions returns true when nothing needs asking, so the caller can proceed at
 * once. When it returns false, the caller must wait for onPermissionGranted, which is reached
 * through onRequestPermissionsResult under request code 43.
 */
package app.paging.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.PermissionChecker
import com.ralvovio.paperall.common.showToast

/**
 * 检测需要申请权限
 */
abstract class PermissionActivity<VM : SafeRunViewModel?> : BaseVmActivity<VM?>() {
    protected abstract fun onPermissionGranted(intent: Intent)
    protected fun checkStoragePermissions(): Boolean {
        // Check if we have write permission
        var mayGoon = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The loop re-checks each permission, asks for both together at the first missing one,
            // and breaks so only one request goes out.
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                for (permission in permissions) {
                    val permissionCheck = checkSelfPermission(permission)
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // This code must match the one tested in onRequestPermissionsResult.
                        requestPermissions(permissions, 43)
                        mayGoon = false
                        break
                    }
                }
            }
        }
        return mayGoon
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 43) {
            // An empty result means the request was cancelled: nothing was granted.
            if (grantResults.isEmpty()) return
            // Any denial shows a toast and stops; for example, results [GRANTED, DENIED] never
            // reach onPermissionGranted.
            for (grand in grantResults) {
                if (grand != PackageManager.PERMISSION_GRANTED) {
                    showToast("需要开启权限才能使用")
                    return
                }
            }
            // The intent passed is the one that started this activity.
            onPermissionGranted(intent)
        }
    }
}
