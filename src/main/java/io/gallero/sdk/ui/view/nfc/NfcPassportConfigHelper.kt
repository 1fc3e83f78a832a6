/*
 * Applies a key-value configuration map to an MRZ camera screen and an NFC passport reading
 * screen. setConfiguration stores the map, and applyConfiguration then walks every
 * NfcPassportConfigurationParams constant. For each constant whose key is present in the map, it
 * pushes the value into a presenter, into a child view found by id, or into the NFC view's
 * configuration object. Each value is cast to the type its setter expects, so the map must hold
 * Booleans, Ints, Strings, CameraOrientationMode or CameraFacing for the matching keys. The
 * success-beep flag and the photo-save callback class are kept here for other code to read.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.camera.CameraFacing
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams

/**
 * Holds one configuration map at a time and has no tie to a view until applyConfiguration is
 * called with the targets.
 */
class NfcPassportConfigHelper {

    /**
     * Starts empty, so calls made before setConfiguration find no keys. In that case only the
     * top-bar button colours get applied, and they come from resource defaults.
     */
    private var nfcPassportConfiguration: Map<String, Any> = HashMap()
    /**
     * Defaults to true and changes only when SUCCESS_BEEP_ENABLED is present during
     * applyConfiguration. A later map without that key leaves the previous value in place.
     */
    var playSuccessBeep = true

    /**
     * Runs block only when the map holds value's key, handing it the stored object, and returns
     * that object. When the key is absent it returns null and block never runs, so a missing
     * setting leaves the view's own default untouched.
     */
    private fun checkIfValuePresented(value: NfcPassportConfigurationParams, block: (Any) -> Unit): Any? {
        return if (nfcPassportConfiguration.containsKey(value.key)) {
            val curentValue = nfcPassportConfiguration[value.key]!!
            block(curentValue)
            return curentValue
        } else null
    }

    /**
     * setConfiguration must be called first, because this reads whatever map is stored at the time
     * of the call. The five targets must be the live presenters and views of the screen, since
     * several branches look up child views by id inside mrzCameraView.
     */
    fun applyConfiguration(mrzCameraPresenter: MRZCameraPresenter,
                           nfcPassportPresenter: NfcPassportPresenter,
                           mrzCameraView: MRZCameraView,
                           nfcPassportView: NfcPassportView,
                           context: Context) {

        // Visits every constant in declaration order. TOP_BAR_BUTTONS_COLOR and
        // TOP_BAR_BUTTONS_INACTIVE_COLOR share one branch, so that branch runs twice per call and
        // sets the same colours both times.
        NfcPassportConfigurationParams.values().forEach { confKey ->
            applyConfigurationValue(confKey, mrzCameraPresenter, nfcPassportPresenter, mrzCameraView, nfcPassportView, context)
        }
    }

    fun getPassportPhotoSaveCallbackClass(): Class<out PassportPhotoSaveCallback>? {
        // Returns null when the key is absent or its value is not a Class. The generic bound is
        // not checked at runtime, so a Class of an unrelated type still passes this cast.
        return nfcPassportConfiguration[NfcPassportConfigurationParams.PASSPORT_PHOTO_SAVE_CALLBACK.key] as? Class<out PassportPhotoSaveCallback>
    }

    private fun applyConfigurationValue(confKey: NfcPassportConfigurationParams,
                                        mrzCameraPresenter: MRZCameraPresenter,
                                        nfcPassportPresenter: NfcPassportPresenter,
                                        mrzCameraView: MRZCameraView,
                                        nfcPassportView: NfcPassportView,
                                        context: Context) {

        // Constants with no branch here, such as PASSPORT_PHOTO_SAVE_CALLBACK, fall to the empty
        // else branch. That callback class is read only through getPassportPhotoSaveCallbackClass.
        when (confKey) {
            NfcPassportConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraPresenter.setFlashEnabled(result as Boolean)
                }
            }
            NfcPassportConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                checkIfValuePresented(confKey) { result ->
                    playSuccessBeep = result as Boolean
                }
            }
            NfcPassportConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.setCameraOrientationMode(result as CameraOrientationMode)
                }
            }
            NfcPassportConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.setCameraModule(result as CameraFacing)
                }
            }
            NfcPassportConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                // One Int colour is applied to both the camera toolbar and the camera-permission
                // panel, and is also stored for the NFC view. This keeps the two screens' top
                // areas the same colour.
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(result as Int)
                    mrzCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(result)
                    nfcPassportView.configuration.toolbarColor = result
                }
            }
            NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                // Unlike the other branches, this one runs even when neither key is present. Each
                // missing colour is replaced with its resource default, so these views are always
                // recoloured.
                val buttonsColor = if (nfcPassportConfiguration.containsKey(NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                    nfcPassportConfiguration[NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                else
                    ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)

                val buttonsInactiveColor = if (nfcPassportConfiguration.containsKey(NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                    nfcPassportConfiguration[NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                else
                    ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)

                // ColorStateList uses the first state row that matches. For example, a pressed but
                // unchecked flash button gets buttonsColor from the pressed row, and only a button
                // that is neither pressed nor checked gets buttonsInactiveColor.
                val colorStateList = ColorStateList(
                        arrayOf(
                                intArrayOf(android.R.attr.state_pressed),
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                                buttonsColor,
                                buttonsColor,
                                buttonsInactiveColor
                        )
                )
                // Only the checkable flash icon uses the state list. The cancel button, permission
                // text, enable button and permission icon take the active colour alone.
                mrzCameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(colorStateList)
                mrzCameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(buttonsColor)
                mrzCameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(buttonsColor)
                mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(buttonsColor)
                mrzCameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(buttonsColor)

                // The NFC view gets only the active colour; the inactive colour is not passed to
                // it.
                nfcPassportView.configuration.toolbarButtonColor = buttonsColor

            }
            NfcPassportConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setOverlayColor(result as Int)
                }
            }
            // The same Int colour drives two views: the overlay's stroke and the border of the
            // document-finder frame image.
            NfcPassportConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(confKey) { result ->
                    val finderLineColor = result as Int
                    // Set stroke color in the overlay view
                    mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay)
                            .setStrokeColor(finderLineColor)

                    // Set frame according to the stroke color
                    val mrzFrame = mrzCameraView.findViewById<ImageView>(R.id.mrz_nfc_document_finder)
                    // Only a GradientDrawable frame gets its stroke recoloured. Any other drawable
                    // type, or a null drawable, is left unchanged. The stroke width comes from a
                    // dimension resource converted to whole pixels.
                    when (val drawable: Drawable? = mrzFrame.drawable) {
                        is GradientDrawable -> drawable.setStroke(
                                context.resources.getDimensionPixelSize(R.dimen.mrz_nfc_finder_document_stroke_width),
                                finderLineColor)
                    }
                }
            }
            NfcPassportConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
               checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<TextView>(R.id.finder_description).setTextColor(result as Int)
                }
            }
            // The value must be an Int, so a Float or Double in the map makes this cast throw
            // ClassCastException.
            NfcPassportConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeWidth(result as Int)
                }
            }
            NfcPassportConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<TextView>(R.id.cancelBtn).text = result as String
                }
            }
            NfcPassportConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<TextView>(R.id.finder_description).text = result as String
                }
            }
            NfcPassportConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<TextView>(R.id.camera_permission_description).text = result as String
                }
            }
            NfcPassportConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).text = result as String
                }
            }
            NfcPassportConfigurationParams.SCAN_PASSPORT_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.scanPassportTitle = result as String
                }
            }
            NfcPassportConfigurationParams.HOLD_OVER_THE_CHIP_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.downloadDataTitle = result as String
                }
            }
            NfcPassportConfigurationParams.DOWNLOADING_DATA_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.downloadingDataTitle = result as String
                }
            }
            NfcPassportConfigurationParams.DOWNLOAD_ERROR_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.downloadErrorTitle = result as String
                }
            }
            NfcPassportConfigurationParams.AUTH_ERROR_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.authErrorTitle = result as String
                }
            }
            NfcPassportConfigurationParams.CHIP_DISABLED_ERROR_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.chipDisabledErrorTitle = result as String
                }
            }
            NfcPassportConfigurationParams.NO_CHIP_ERROR_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.noChipErrorTitle = result as String
                }
            }
            NfcPassportConfigurationParams.RETRY_BUTTON_TITLE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.retryButtonTitle = result as String
                }
            }
            NfcPassportConfigurationParams.PROGRESS_BAR_COLOR -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportView.configuration.progressBarColor = result as Int
                }
            }
            // This is the only setting handed to the NFC presenter. It turns on or off the
            // presenter's saving of the passport photo image.
            NfcPassportConfigurationParams.SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE -> {
                checkIfValuePresented(confKey) { result ->
                    nfcPassportPresenter.setSavePhotoImageAllowed(result as Boolean)
                }
            }
            // One Boolean controls all-caps on both camera-screen buttons and on the NFC view's
            // buttons, so the two screens stay consistent.
            NfcPassportConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(confKey) { result ->
                    val buttonAllCaps = result as Boolean
                    mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).isAllCaps = buttonAllCaps
                    mrzCameraView.findViewById<TextView>(R.id.cancelBtn).isAllCaps = buttonAllCaps
                    nfcPassportView.configuration.isButtonsAllCaps = buttonAllCaps
                }
            }
            else -> {
            }
        }
    }

    /**
     * Replaces any earlier map entirely rather than merging with it. Nothing is applied until
     * applyConfiguration is called again.
     */
    fun setConfiguration(map: Map<String, Any>) {
        nfcPassportConfiguration = map
    }
}
