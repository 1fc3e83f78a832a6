/*
 * Holds an optional Activity between bind and unbind and forwards each one-argument navigate call,
 * with the currently held Activity or null, to the abstract two-argument overload.
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity

abstract class ActivityBindingNavigator : Navigator {

    protected var activity: Activity? = null
        private set

    protected abstract fun navigate(activity: Activity?, data: Any)

    override fun navigate(data: Any) = navigate(activity, data)

    open fun bind(activity: Activity) {
        this.activity = activity
    }

    open fun unbind() {
        this.activity = null
    }
}
