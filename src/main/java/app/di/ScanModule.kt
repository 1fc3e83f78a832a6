package app.di

import android.app.Application

/**
 * SdkModule under the name that GalleroComponent, its builder and its factories use for it.
 */
class ScanModule(application: Application) : SdkModule(application)
