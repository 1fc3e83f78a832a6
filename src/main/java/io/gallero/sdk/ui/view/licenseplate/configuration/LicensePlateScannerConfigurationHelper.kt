/*
 * Pushes a stored key/value configuration onto a license plate scanner screen. The helper holds
 * one map, set by setConfiguration. For each parameter, applyConfigurationValue casts that map's
 * value and hands it to the presenter, to the view's widgets, to the scanner engine or to the
 * confirmation dialog config. If applyConfigurationValue runs before setConfiguration, the map is
 * still empty: every guarded case does nothing and the top bar buttons fall back to resource
 * colors. Values are cast without checks, so a value of the wrong type for its key throws
 * ClassCastException.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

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
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.camera.CameraFacing
import app.licenseplate.LicensePlateScanStrategy
import app.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerPresenter
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerView
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig

class LicensePlateScannerConfigurationHelper {

    /**
     * Keyed by each parameter's key string. It starts empty and setConfiguration replaces it as a
     * whole, so keys from an earlier map are not kept.
     */
    private var configuration: Map<String, Any> = HashMap()

    /**
     * Applies the given configuration parameter to the presenter, view, scanner or dialog config.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun applyConfigurationValue(
        value: LicensePlateScannerConfigurationParams,
        presenter: LicensePlateScannerPresenter,
        view: LicensePlateScannerView,
        licensePlateScanner: LicensePlateScanner,
        confirmationDialogConfig: LicensePlateDialogConfig,
        context: Context,
    ) {
        // Each call handles one parameter. Most branches run only when that parameter's key is in
        // the map, and parameters without a branch fall to the else branch, which does nothing.
        when (value) {
            LicensePlateScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    presenter.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }

            LicensePlateScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }

            LicensePlateScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraFacing)
                }
            }

            LicensePlateScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val color = configuration[value.key] as Int
                    // The context must be an Activity, or this cast throws ClassCastException. The
                    // window is nullable, so later window calls are null-safe.
                    val window: Window? = (context as Activity).window
                    // The status bar color set on the next line only takes effect when the window
                    // draws the system bar backgrounds itself.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color
                    // A light background gets dark status bar icons. For example, 0xFFFFFFFF has
                    // luminance 1.0 and sets the flag, while 0xFF000000 has luminance 0.0 and
                    // leaves visibility untouched. Assigning the flag replaces any other system UI
                    // visibility flags instead of adding to them.
                    if (Build.VERSION.SDK_INT >= 23 && ColorUtils.calculateLuminance(color) > 0.5 && window != null) {
                        window.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    // The same color is used on the toolbar and on the camera permission panel, so
                    // both match the status bar.
                    view.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(color)
                    view.findViewById<LinearLayout>(R.id.cameraPermissionView)
                        .setBackgroundColor(color)
                }
            }

            // Both parameters share this branch, and it is not guarded by checkIfValuePresented.
            // Whichever one is applied, both colors are rebuilt from the map, and a missing key
            // falls back to its resource color. The widgets are restyled even when neither key is
            // set, and applying both parameters repeats the same work.
            LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR, LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val normalColorValue =
                    if (configuration.containsKey(LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        configuration[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                    }

                val inactiveColorValue =
                    if (configuration.containsKey(LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        configuration[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(
                            context,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )
                    }

                // The list uses the first state set that matches. Pressed gives the normal color,
                // checked gives the normal color, and unchecked gives the inactive color. For
                // example, with normal red and inactive gray, the flash button is red while it is
                // on or pressed and gray while it is off.
                val colorStates = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(normalColorValue, normalColorValue, inactiveColorValue)
                )
                view.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(colorStates)
                // Apart from the flash toggle, these widgets have no checked state, so they only
                // get the normal color.
                view.findViewById<TextView>(R.id.cancelBtn).setTextColor(normalColorValue)
                view.findViewById<TextView>(R.id.camera_permission_description)
                    .setTextColor(normalColorValue)
                view.findViewById<Button>(R.id.enableCameraBtn).setTextColor(normalColorValue)
                view.findViewById<ImageView>(R.id.camera_permission_icon)
                    .setColorFilter(normalColorValue)
            }

            // Each of the three finder cases sets one property on the same overlay view and leaves
            // its other properties as they are.
            LicensePlateScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).overlayColor =
                        configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).strokeColor =
                        configuration[value.key] as Int
                }
            }

            // Stored as an Int, so a Float or Double in the map fails the cast.
            LicensePlateScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    view.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay).strokeWidth =
                        configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.cancelBtn).text =
                        configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.camera_permission_description).text =
                        configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.findViewById<Button>(R.id.enableCameraBtn).text =
                        configuration[value.key] as String
                }
            }

            // The count is passed as is to the scanner's setFrameSkipCount.
            LicensePlateScannerConfigurationParams.MIN_EQUAL_FRAMES_RESULTS_COUNT -> {
                checkIfValuePresented(value) {
                    licensePlateScanner.setFrameSkipCount(configuration[value.key] as Int)
                }
            }

            // The value is passed to the scanner's setMaxAttempts.
            LicensePlateScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES -> {
                checkIfValuePresented(value) {
                    licensePlateScanner.setMaxAttempts(configuration[value.key] as Int)
                }
            }

            // One boolean controls capitalization on both the enable-camera button and the cancel
            // button.
            LicensePlateScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    val allCaps = configuration[value.key] as Boolean
                    view.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = allCaps
                    view.findViewById<TextView>(R.id.cancelBtn).isAllCaps = allCaps
                }
            }

            // The confirmation dialog cases only change fields on the dialog config object passed
            // in by the caller. They touch no view.
            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_TITLE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.dialogTitle = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_MESSAGE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.dialogMessage = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.confirmButtonText =
                        configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_RETRY_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.retryButtonText = configuration[value.key] as String
                }
            }

            // Colors here are plain Int values, so a color resource id would be stored as if it
            // were a color.
            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_ACCENT_COLOR -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.accentColor = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.isButtonFilled = configuration[value.key] as Boolean
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.filledButtonTextColor =
                        configuration[value.key] as Int
                }
            }

            // The hint text and its color are separate keys, so each one can be set without the
            // other.
            LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.finder_description).text =
                        configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.finder_description)
                        .setTextColor(configuration[value.key] as Int)
                }
            }

            // The map must hold a LicensePlateScanStrategy instance here, not its name as a
            // string.
            LicensePlateScannerConfigurationParams.SCAN_STRATEGY -> {
                checkIfValuePresented(value) {
                    licensePlateScanner.setStrategy(
                        configuration[value.key] as LicensePlateScanStrategy)
                }
            }

            // Cast to Long, so an Int stored under this key throws ClassCastException even if its
            // value fits.
            LicensePlateScannerConfigurationParams.SIGNIFICANT_SHAKE_DELAY -> {
                checkIfValuePresented(value) {
                    view.setSignificantShakeDelay(configuration[value.key] as Long)
                }
            }

            else -> Unit
        }
    }

    /**
     * Keeps the given map reference as it is, so any later changes to that map are seen by
     * applyConfigurationValue.
     */
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    // Runs the block only when the key is present; returns true in that case, null otherwise
    private fun checkIfValuePresented(
        value: LicensePlateScannerConfigurationParams,
        block: (Any) -> Unit
    ): Boolean? {
        // Only the key's presence is checked, so a key mapped to null still runs the block, and
        // the cast inside it then fails.
        val isValuePresented = configuration.containsKey(value.key)
        // takeIf gives true or null, and also passes that true to the block, never the
        // configuration value. The block runs only when the key exists, and callers ignore the
        // returned value.
        return isValuePresented.takeIf { it }?.also(block)
    }

    @ColorInt
    @Suppress("SameParameterValue")
    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        // Resolves a theme attribute that points at a color resource. Index 0 matches the single
        // attribute requested.
        val typedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val colorRes = try {
            // Gives 0 when the attribute does not resolve to a resource, and
            // ContextCompat.getColor then throws Resources.NotFoundException.
            typedArray.getResourceId(0, 0)
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if the lookup throws.
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, colorRes)
    }
}
