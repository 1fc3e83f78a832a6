/*
 * Reports whether the camera permission is granted, as a stream with one item.
 */
package io.gallero.sdk.ui.view.interactor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class CheckCameraPermissionUseCase(private val context: Context) {
    fun checkCameraPermission(): Flowable<Boolean> {
        // The check runs again for each subscriber. It emits true or false and then completes, so
        // the result reflects the permission at the moment of subscription.
        return Flowable.create({ e ->
            val result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            e.onNext(result == PackageManager.PERMISSION_GRANTED)
            e.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
