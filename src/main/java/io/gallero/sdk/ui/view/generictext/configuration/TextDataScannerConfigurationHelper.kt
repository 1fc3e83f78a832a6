/*
 * Applies values from a string-keyed settings map to the text scanner's camera screen, its
 * presenter and its text recognizer, one setting per call. setConfiguration stores the map, and
 * applyConfigurationValue then looks up one setting's key, casts the stored value and passes it to
 * the matching view, window or recognizer property. The map is the only state and is read again on
 * each call, so the map set most recently decides what gets applied. Most settings do nothing when
 * their key is missing, but the top bar button colors are always applied, falling back to color
 * resources.
 */
package io.gallero.sdk.ui.view.generictext.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.camera.CameraFacing
import app.document.OcrLanguage
import app.ocr3.GenericTextRecognizer
import io.gallero.sdk.generictext.ui.WordboxPreviewView
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.TextDataScannerPresenter
import io.gallero.sdk.ui.view.generictext.TextDataScannerView

/**
 * Holds one settings map and applies its entries on request. Nothing is applied until
 * applyConfigurationValue is called for each setting.
 */
internal class TextDataScannerConfigurationHelper {
    /**
     * Starts empty, so calls made before setConfiguration change nothing except the button colors,
     * which then use their resource defaults.
     */
    private var configuration: Map<String, Any> = emptyMap()

    /**
     * Runs block only when the setting's key is in the map, passing it the literal true from
     * containsKey rather than the stored value. It returns true when the block ran and null
     * otherwise. Blocks ignore their argument and read configuration again.
     */
    private fun checkIfValuePresented(value: TextDataScannerConfigurationParams, block: (Any) -> Unit): Boolean? = configuration.containsKey(value.key).takeIf { it }?.also {
        block(it)
    }

    /** Helper to get color from [colorAttr]  */
    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val identifier: Int
        try {
            identifier = typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, identifier)
    }

    /**
     * Each branch casts the stored value to the exact type its target expects, such as Boolean,
     * Int, String or an enum. A value of another type throws ClassCastException, so an Int colour
     * must not be stored as a Long.
     */
    internal fun applyConfigurationValue(
        value: TextDataScannerConfigurationParams,
        presenter: TextDataScannerPresenter,
        view: TextDataScannerView,
        genericTextRecognizer: GenericTextRecognizer,
        context: Context
    ) {
        when (value) {
            TextDataScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    presenter.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }
            TextDataScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }
            TextDataScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraFacing)
                }
            }
            TextDataScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val color = configuration[value.key] as Int
                    // The context must be an Activity, or the cast throws. The window is then
                    // treated as nullable.
                    val win = (context as Activity).window
                    win?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    win?.statusBarColor = color
                    // Dark status bar icons are requested only on API 23 and later and only for
                    // light colours. For example, white has luminance 1.0 and sets the flag, while
                    // black has 0.0 and leaves the visibility flags untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(
                            color
                        ) > 0.5
                    ) {
                        // This assignment replaces the whole systemUiVisibility value, not just
                        // one flag.
                        win?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }

                    // The toolbar and the camera permission panel share the status bar colour so
                    // the top area looks continuous.
                    view.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(color)
                    view.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(color)
                }
            }
            // Both settings share one branch because they build a single ColorStateList. That is
            // why this branch runs without checking for its key and reads both keys itself, with a
            // resource default for each missing one.
            TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val activeColor =
                    if (configuration.containsKey(TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                    }
                val inactiveColor =
                    if (configuration.containsKey(TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(
                            context,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )
                    }
                // ColorStateList picks the first state set that matches. Pressed or checked
                // resolves to the active colour, and unchecked resolves to the inactive one. With
                // only an active red set, a checked flash icon is red and an unchecked one uses
                // the default inactive colour.
                val colorState = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(activeColor, activeColor, inactiveColor)
                )
                // Only the flash icon gets the state list. The other controls get the plain active
                // colour, so they do not change with state.
                view.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(colorState)
                view.findViewById<TextView>(R.id.cancelBtn).setTextColor(activeColor)
                view.findViewById<TextView>(R.id.camera_permission_description)
                    .setTextColor(activeColor)
                view.findViewById<Button>(R.id.enableCameraBtn).setTextColor(activeColor)
                view.findViewById<ImageView>(R.id.camera_permission_icon)
                    .setColorFilter(activeColor)
            }
            TextDataScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay)
                        .setOverlayColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay)
                        .setStrokeColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.finder_description)
                        .setTextColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    view.findViewById<ZoomFinderOverlayView>(R.id.finder_overlay)
                        .setStrokeWidth((configuration[value.key] as Int))
                }
            }

            TextDataScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.cancelBtn).text = configuration[value.key] as String
                }
            }
            TextDataScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.findViewById<TextView>(R.id.camera_permission_description).text =
                        configuration[value.key] as String
                }
            }
            TextDataScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.findViewById<Button>(R.id.enableCameraBtn).text = configuration[value.key] as String
                }
            }
            TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_COLOR -> {
                checkIfValuePresented(value) {
                    view.findViewById<WordboxPreviewView>(R.id.wordbox_preview)
                        .setColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_ENABLED -> {
                checkIfValuePresented(value) {
                    // GONE rather than INVISIBLE, so a disabled preview also takes no layout
                    // space.
                    view.findViewById<WordboxPreviewView>(R.id.wordbox_preview).visibility =
                        if (configuration[value.key] as Boolean) View.VISIBLE else View.GONE
                }
            }
            TextDataScannerConfigurationParams.MINIMUM_NUMBER_OF_REQUIRED_FRAMES_WITH_EQUAL_RECOGNITION_RESULT -> {
                checkIfValuePresented(value) {
                    genericTextRecognizer.recognitionMode = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES -> {
                checkIfValuePresented(value) {
                    genericTextRecognizer.pageSegmentationMode = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.SUPPORTED_LANGUAGES -> {
                checkIfValuePresented(value) {
                    // The stored value must be an Array<String>. The cast is unchecked for the
                    // element type, so a non-String element fails only when it is read in the
                    // loop.
                    val bcp47tags= configuration[value.key] as Array<String>
                    val languages=ArrayList<OcrLanguage>(bcp47tags.size)
                    for (bcp47tag in bcp47tags){
                        // A tag that fromLanguageTag cannot map returns null, and the !! makes
                        // that throw NullPointerException, so no languages are assigned at all.
                        languages.add(OcrLanguage.fromLanguageTag(bcp47tag)!!)
                    }
                    // Converting to a set drops duplicate tags. For example, ["en", "en"] yields
                    // one language.
                    genericTextRecognizer.languages = languages.toSet()
                }
            }
            TextDataScannerConfigurationParams.OCR_RESOLUTION_LIMIT -> {
                checkIfValuePresented(value) {
                    genericTextRecognizer.minimumConfidence = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    // The single flag is applied to both the enable-camera button and the cancel
                    // button.
                    val isAllCaps = configuration[value.key] as Boolean
                    view.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = isAllCaps
                    view.findViewById<TextView>(R.id.cancelBtn).isAllCaps = isAllCaps
                }
            }
        }
    }

    /**
     * Replaces the whole map rather than merging it, so keys from an earlier map no longer apply.
     * Call this before applyConfigurationValue.
     */
    fun setConfiguration(map: Map<String, Any>) {
        this.configuration = map
    }
}
