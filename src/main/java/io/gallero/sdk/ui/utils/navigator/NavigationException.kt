/*
 * Unchecked exception with an optional message, thrown when navigation cannot resolve an event.
 */
package io.gallero.sdk.ui.utils.navigator

class NavigationException(override val message: String? = null) : RuntimeException()
