/*
 * Resolves a theme attribute to the resource id it points at, or 0 if it is unset.
 */
package io.gallero.sdk.ui.utils

import android.content.Context

fun Context.getResourceId(resId : Int) : Int {
    val array = obtainStyledAttributes(intArrayOf(resId))
    try {
        return array.getResourceId(0, 0)
    } finally {
        array.recycle()
    }
}
