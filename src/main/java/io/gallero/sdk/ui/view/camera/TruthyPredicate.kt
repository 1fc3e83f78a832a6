/*
 * RxJava Predicate that returns its input, so filtering Boolean streams drops every false.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Predicate

/**
 * Passes only true values.
 */
internal object TruthyPredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t
    }
}
