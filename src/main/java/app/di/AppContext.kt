/*
 * Wraps an Application and exposes its assets, the Application itself as a Context, and its
 * default SharedPreferences, each looked up again on every read.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.preference.PreferenceManager

class AppContext(
    val application: Application,
) {
    val assets: AssetManager
        get() = application.assets

    val context: Context
        get() = application

    val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(application)
}
