package io.gallero.sdk.ui.utils.navigator

/**
 * Something that owns a navigator, e.g. a screen fragment; NavigatorModule hands it out.
 */
interface Navigable {

    fun getNavigator(): Navigator
}
