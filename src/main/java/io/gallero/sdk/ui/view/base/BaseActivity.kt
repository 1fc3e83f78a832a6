/*
 * Gives activities a shared base: a navigator field, a helper that adds a fragment to a container
 * view with an optional tag, and a way to open the app's system details screen so the user can
 * change permissions.
 */
package io.gallero.sdk.ui.view.base

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.utils.navigator.Navigator

abstract class BaseActivity : AppCompatActivity() {

  /**
   * Must be assigned before its first read, or lateinit access throws.
   */
  lateinit var navigator: Navigator

  protected fun addFragment(@IdRes containerId: Int, fragment: Fragment, tag: String = "") {
    val ft = supportFragmentManager.beginTransaction()
    // An empty tag, the default, adds the fragment untagged, so it cannot later be found by tag.
    if (tag.isEmpty()) {
      ft.add(containerId, fragment)
    } else {
      ft.add(containerId, fragment, tag)
    }
    ft.commit()
  }

  private companion object {
    /** Intent package: prefix. */
    private const val PACKAGE_SCHEME_NAME = "package"
  }

  /**
   * Open permission settings for user to change permission settings manually if they were denied.
   */
  fun openPermissionSettings() {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts(PACKAGE_SCHEME_NAME, packageName, null)
    )
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
  }
}
