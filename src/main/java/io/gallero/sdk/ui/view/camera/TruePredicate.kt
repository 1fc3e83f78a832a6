/*
 * Filter that passes a Boolean only when it is true.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Predicate

internal object TruePredicate : Predicate<Boolean> {
    override fun test(t: Boolean) = t
}
