/*
 * Turns a key-to-value configuration map into settings on a barcode camera screen, one parameter
 * at a time. A caller stores the map with setConfiguration and then calls applyConfigurationValue
 * for each parameter it wants applied. Each branch reads its value from the map, casts it to the
 * type its target expects, and passes it on. Targets are the presenter, the barcode camera view,
 * child views found by id inside that view, or the hosting Activity's window. The helper itself
 * keeps one piece of state, the success-beep flag, which other code reads back after the values
 * are applied.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.barcode.BarcodeMode
import app.camera.CameraFacing
import app.camera.ZoomRange
import app.barcode.scan.DocumentFormat as BarcodeDocumentFormat
import app.barcode.scan.BarcodeFormat
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

class BarcodeCameraConfigurationHelper {
    /**
     * Holds whatever map was last passed to setConfiguration; values are stored as Any and only
     * typed at the point of use, so a value of the wrong type fails with a ClassCastException when
     * its parameter is applied.
     */
    private var barcodeCameraConfiguration: Map<String, Any> = HashMap()

    /**
     * Starts true, so the beep stays on unless SUCCESS_BEEP_ENABLED is present in the map and
     * applied with false.
     */
    private var playSuccessBeep = true

    /**
     * Reflects the map only after SUCCESS_BEEP_ENABLED has gone through applyConfigurationValue;
     * before that it returns the default true.
     */
    fun isPlaySuccessBeep(): Boolean {
        return playSuccessBeep
    }

    /**
     * Keeps the given map reference without applying anything; applyConfigurationValue must run
     * afterwards for settings to take effect, and a later call replaces the whole map rather than
     * merging into it.
     */
    fun setConfiguration(map: Map<String, Any>) {
        this.barcodeCameraConfiguration = map
    }

    fun getConfiguration(): Map<String, Any> {
        return barcodeCameraConfiguration
    }

    // Runs the action only if the configuration holds a value for this parameter
    private fun BarcodeScannerConfigurationParams.checkIfValuePresented(action: (Any) -> Unit): Boolean? =
        barcodeCameraConfiguration.containsKey(this.key).takeIf { it }?.also { action(it) }

    /**
     * Acts on a single parameter per call, so the caller decides which parameters are applied and
     * in what order. Almost every branch does nothing when its key is missing from the map. The
     * top bar buttons branch is the exception and always restyles. Parameters without a branch
     * fall through to the empty else.
     */
    fun applyConfigurationValue(value: BarcodeScannerConfigurationParams, barcodeCameraPresenter: BarcodeCameraPresenter, barcodeCameraView: BarcodeCameraView, context: Context) {
        when (value) {
            BarcodeScannerConfigurationParams.FLASH_ENABLED -> {
                // The lambda argument is the containsKey result, not the stored value, so every
                // branch reads the map again by key.
                value.checkIfValuePresented { barcodeCameraPresenter.setFlashEnabled(barcodeCameraConfiguration[value.key] as Boolean) }
            }
            BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER -> {
                value.checkIfValuePresented { barcodeCameraView.setBarcodeFormatsFilter(barcodeCameraConfiguration[value.key] as ArrayList<BarcodeFormat>) }
            }
            BarcodeScannerConfigurationParams.ACCEPTED_DOCUMENT_FORMATS -> {
                value.checkIfValuePresented { barcodeCameraView.setAcceptedDocumentFormats(barcodeCameraConfiguration[value.key] as ArrayList<BarcodeDocumentFormat>) }
            }
            // The same generation type goes to both the view and the presenter, so the two are
            // kept in step.
            BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE -> {
                value.checkIfValuePresented {
                    barcodeCameraView.setBarcodeImageGenerationType(barcodeCameraConfiguration[value.key] as BarcodeImageGenerationType)
                    barcodeCameraPresenter.barcodeImageGenerationType = barcodeCameraConfiguration[value.key] as BarcodeImageGenerationType
                }
            }
            BarcodeScannerConfigurationParams.BARCODE_DETECTOR_TYPE -> {
                value.checkIfValuePresented {
                    barcodeCameraView.setDetectorType(barcodeCameraConfiguration[value.key] as BarcodeMode)
                }
            }
            BarcodeScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS -> {
                value.checkIfValuePresented {
                    // The stored value must be a boxed Long; an Int such as 500 fails the cast
                    // even though it is numerically valid.
                    barcodeCameraView.findViewById<GalleroCameraView>(R.id.galleroCameraView).setDelayAfterFocusCompleteMs(barcodeCameraConfiguration[value.key] as Long)
                }
            }
            BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                value.checkIfValuePresented { playSuccessBeep = barcodeCameraConfiguration[value.key] as Boolean }
            }
            BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                value.checkIfValuePresented { barcodeCameraView.setCameraOrientationMode(barcodeCameraConfiguration[value.key] as CameraOrientationMode) }
            }
            BarcodeScannerConfigurationParams.CAMERA_MODULE -> {
                value.checkIfValuePresented { barcodeCameraView.setCameraModule(barcodeCameraConfiguration[value.key] as CameraFacing) }
            }
            BarcodeScannerConfigurationParams.CAMERA_ZOOM_FACTOR -> {
                value.checkIfValuePresented { barcodeCameraView.setCameraZoomFactor(barcodeCameraConfiguration[value.key] as Float) }
            }
            BarcodeScannerConfigurationParams.CAMERA_ZOOM_RANGE -> {
                value.checkIfValuePresented { barcodeCameraView.setCameraZoomRange(barcodeCameraConfiguration[value.key] as ZoomRange) }
            }
            BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                value.checkIfValuePresented {
                    val color = barcodeCameraConfiguration[value.key] as Int
                    // Requires the context to be an Activity; any other Context throws here before
                    // any color is applied.
                    val window: Window? = (context as Activity).window
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color
                    // A light status bar color gets dark system icons. White has luminance 1.0, so
                    // the flag is set; black has 0.0, so it is not. The assignment replaces all
                    // other system UI visibility flags, and nothing clears the light flag when the
                    // color is dark.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ColorUtils.calculateLuminance(color) > 0.5)
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    // The same color goes to the toolbar and to the camera permission panel, so
                    // both match the status bar.
                    barcodeCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(color)
                    barcodeCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(color)
                }
            }
            BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                value.checkIfValuePresented {
                    barcodeCameraView.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).setOverlayColor(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            // Both keys share one branch that runs without checking for either key, so it restyles
            // even with an empty map. Each color falls back to its resource default on its own. If
            // only TOP_BAR_BUTTONS_COLOR is present, active buttons use it and inactive ones use
            // the default inactive color. Applying both parameters repeats the same work with the
            // same result.
            BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val activeButtonColor =
                        if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                            barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                        else
                            ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                val inactiveButtonColor =
                        if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                            barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                        else
                            ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                // A ColorStateList uses the first state set that matches. A pressed button gets
                // the active color even when unchecked, a checked one gets the active color, and
                // an unchecked, unpressed one gets the inactive color.
                val selector = ColorStateList(
                        arrayOf(
                                intArrayOf(android.R.attr.state_pressed),
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                                activeButtonColor,
                                activeButtonColor,
                                inactiveButtonColor
                        )
                )
                // Only the flash toggle uses the selector, because it is the one checkable
                // control. The remaining texts and the permission icon always take the active
                // color.
                barcodeCameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(selector)
                barcodeCameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(activeButtonColor)
                barcodeCameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(activeButtonColor)
                barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(activeButtonColor)
                barcodeCameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(activeButtonColor)
            }
            BarcodeScannerConfigurationParams.FINDER_LINE_COLOR -> {
                value.checkIfValuePresented {
                    barcodeCameraView.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).setStrokeColor(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                value.checkIfValuePresented {
                    barcodeCameraView.findViewById<TextView>(R.id.finder_description).setTextColor(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO -> {
                value.checkIfValuePresented {
                    // The overlay takes a list of allowed ratios, so the single configured ratio
                    // is wrapped in a one-element list. It is read through the FINDER_ASPECT_RATIO
                    // key, which is the same key as value here.
                    barcodeCameraView.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).setRequiredAspectRatios(listOf(barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO.key] as FinderAspectRatio))
                }
            }
            BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                value.checkIfValuePresented {
                    // The width is passed as an Int and in whatever unit setStrokeWidth takes; a
                    // Float or Double in the map fails the cast.
                    barcodeCameraView.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).setStrokeWidth(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                value.checkIfValuePresented {
                    // Only the displayed text changes; the all-caps setting below can still change
                    // how it appears.
                    barcodeCameraView.findViewById<TextView>(R.id.cancelBtn).text = barcodeCameraConfiguration[value.key] as String
                }
            }
            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT -> {
                value.checkIfValuePresented {
                    barcodeCameraView.findViewById<TextView>(R.id.finder_description).text = barcodeCameraConfiguration[value.key] as String
                }
            }
            BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                value.checkIfValuePresented {
                    barcodeCameraView.findViewById<TextView>(R.id.camera_permission_description).text = barcodeCameraConfiguration[value.key] as String
                }
            }
            BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                value.checkIfValuePresented {
                    barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn).text = barcodeCameraConfiguration[value.key] as String
                }
            }
            BarcodeScannerConfigurationParams.AUTO_CANCEL_TIMEOUT -> {
                value.checkIfValuePresented {
                    // The timeout must be stored as an Int; its unit is whatever
                    // setAutoCancelTimeout uses.
                    barcodeCameraPresenter.setAutoCancelTimeout(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                value.checkIfValuePresented {
                    val allCaps = barcodeCameraConfiguration[value.key] as Boolean
                    // Applies to both text buttons together, so the cancel and enable-camera
                    // buttons always share one caps setting.
                    barcodeCameraView.findViewById<TextView>(R.id.cancelBtn).isAllCaps = allCaps
                    barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = allCaps
                }
            }
            BarcodeScannerConfigurationParams.MINIMUM_TEXT_LENGTH -> {
                value.checkIfValuePresented {
                    // The minimum and maximum lengths are applied separately and not checked
                    // against each other here.
                    barcodeCameraView.setMinimumTextLength(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.MAXIMUM_TEXT_LENGTH -> {
                value.checkIfValuePresented {
                    barcodeCameraView.setMaximumTextLength(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.MINIMUM_1D_QUIET_ZONE_SIZE -> {
                value.checkIfValuePresented {
                    // The value is passed straight to the view as an Int, with no range check in
                    // this class.
                    barcodeCameraView.setMinimum1DQuietZoneSize(barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.GS1_DECODING_ENABLED -> {
                value.checkIfValuePresented {
                    // A missing key leaves the view's own GS1 setting unchanged rather than
                    // forcing it off.
                    barcodeCameraView.setGs1DecodingEnabled(barcodeCameraConfiguration[value.key] as Boolean)
                }
            }
            else -> {}
        }
    }
}
