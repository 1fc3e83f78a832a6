/*
 * Collects cropping-screen options as a map keyed by CroppingConfigurationParams keys, with one
 * setter per option. Each setter writes a single entry, so calling it again overwrites the earlier
 * value, and options that were never set are simply absent from the map. No setter checks its
 * argument, and none reads the map back. Whatever consumes editPolygonConfiguration must therefore
 * handle missing keys and interpret the raw values itself.
 */
package io.gallero.sdk.ui.view.edit.configuration

import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import app.page.Page
import java.io.Serializable

class CroppingConfiguration {
  /**
   * The map is public and mutable, so callers can read it or add entries directly, bypassing the
   * setters. Every value must be Serializable, which Int, Boolean and String satisfy once boxed.
   */
  val editPolygonConfiguration: MutableMap<String, Serializable> = HashMap()

  fun setAccessibilityConfiguration(accessibilityConfiguration: CroppingAccessibilityConfiguration) {
    // This is accepted as a map value because CroppingAccessibilityConfiguration implements
    // Serializable, and the whole object is stored under one key.
    editPolygonConfiguration[CroppingConfigurationParams.ACCESSIBILITY_CONFIGURATION.key] = accessibilityConfiguration
  }

  /**
   * Colors are stored as the raw Int passed in, with no conversion.
   */
  fun setBackgroundColor(backgroundColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.BACKGROUND_COLOR.key] = backgroundColor
  }

  fun setBottomBarBackgroundColor(bottomBarBackgroundColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = bottomBarBackgroundColor
  }

  fun setBottomBarButtonsColor(bottomBarButtonsColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = bottomBarButtonsColor
  }

  fun setCancelButtonTitle(text: String) {
    editPolygonConfiguration[CroppingConfigurationParams.CANCEL_BUTTON_TITLE.key] = text
  }

  fun setDetectButtonTitle(text: String) {
    editPolygonConfiguration[CroppingConfigurationParams.DETECT_BUTTON_TITLE.key] = text
  }

  /**
   * A single Boolean governs both the detect and reset buttons.
   */
  fun setDetectResetButtonHidden(detectResetButtonHidden: Boolean) {
    editPolygonConfiguration[CroppingConfigurationParams.DETECT_RESET_BUTTON_HIDDEN.key] = detectResetButtonHidden
  }

  fun setDoneButtonTitle(text: String) {
    editPolygonConfiguration[CroppingConfigurationParams.DONE_BUTTON_TITLE.key] = text
  }

  fun setHintTitle(text: String) {
    editPolygonConfiguration[CroppingConfigurationParams.HINT_TITLE.key] = text
  }

  fun setHintTitleColor(hintTitleColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.HINT_TITLE_COLOR.key] = hintTitleColor
  }

  fun setOrientationLockMode(orientationMode: OrientationMode) {
    // This assignment compiles only because OrientationMode is Serializable.
    editPolygonConfiguration[CroppingConfigurationParams.ORIENTATION_LOCK_MODE.key] = orientationMode
  }

  fun setPage(page: Page) {
    // Page has the same Serializable requirement, and the map holds a reference to the given
    // object.
    editPolygonConfiguration[CroppingConfigurationParams.PAGE.key] = page
  }

  fun setPolygonColor(polygonColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.POLYGON_COLOR.key] = polygonColor
  }

  fun setPolygonColorMagnetic(polygonColorMagnetic: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.POLYGON_COLOR_MAGNETIC.key] = polygonColorMagnetic
  }

  fun setPolygonLineWidth(polygonLineWidth: Int) {
    // The width is stored as given, with no range check, so zero or negative widths pass through.
    editPolygonConfiguration[CroppingConfigurationParams.POLYGON_LINE_WIDTH.key] = polygonLineWidth
  }

  fun setResetButtonTitle(text: String) {
    editPolygonConfiguration[CroppingConfigurationParams.RESET_BUTTON_TITLE.key] = text
  }

  fun setRotateButtonHidden(rotateButtonHidden: Boolean) {
    editPolygonConfiguration[CroppingConfigurationParams.ROTATE_BUTTON_HIDDEN.key] = rotateButtonHidden
  }

  fun setRotateButtonTitle(text: String) {
    editPolygonConfiguration[CroppingConfigurationParams.ROTATE_BUTTON_TITLE.key] = text
  }

  fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
  }

  fun setTopBarButtonsColor(topBarButtonsColor: Int) {
    editPolygonConfiguration[CroppingConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
  }

  fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
    // The value is stored as a boxed Boolean, so false is an explicit entry and differs from never
    // calling this setter.
    editPolygonConfiguration[CroppingConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useButtonsAllCaps
  }
}
