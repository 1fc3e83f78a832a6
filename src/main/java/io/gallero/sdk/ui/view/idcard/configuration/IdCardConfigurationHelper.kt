/*
 * Applies a stored map of string-keyed scanner settings to the camera screen and the field-list
 * screen, one setting per call. A caller first hands over the map with setConfiguration. It then
 * calls applyConfigurationValue once for each IdCardScannerConfigurationParams value it wants
 * applied. Each call looks up that value's key, casts the stored object to the type its branch
 * expects, and pushes it into a presenter, a view, a widget found by id, or the field-list view's
 * configuration object. Most branches do nothing when the key is absent, while a few fall back to
 * library colors or theme attributes.
 */
package io.gallero.sdk.ui.view.idcard.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.camera.CameraFacing
import idcard.IdScanResult2 as IdScanResult
import io.gallero.sdk.ui.camera.AdaptiveFinderOverlayView
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.idcard.IdCardCameraPresenter
import io.gallero.sdk.ui.view.idcard.IdCardCameraView
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListView

/**
 * Holds no views itself; every call to applyConfigurationValue receives the presenters, views and
 * context it should change, so the only state kept between calls is the configuration map.
 */
internal class IdCardConfigurationHelper {

    /**
     * Starts empty, so applying values before setConfiguration turns every presence-checked branch
     * into a no-op while the fallback branches still paint their defaults. Values are cast with as
     * only where they are used, so a stored object of the wrong type throws ClassCastException
     * when its own parameter is applied, not when the map is set.
     */
    private var idCardCameraConfiguration: Map<String, Any> = HashMap()

    // Runs the block only if the configuration contains the value's key
    private fun checkIfValuePresented(value: IdCardScannerConfigurationParams, block: (Any) -> Unit): Boolean? {
        // Presence is decided by key alone; the declared map type allows no null values, so a
        // present key always has a value to cast.
        val isPresent = idCardCameraConfiguration.containsKey(value.key)
        return if (isPresent) {
            // The block is handed the Boolean true, not the stored value; every block in this
            // class ignores that argument and reads the map again through value.key.
            block(isPresent)
            // The result is true when the block ran and null otherwise; applyConfigurationValue
            // discards it.
            isPresent
        } else null
    }

    /**
     * Resolves a theme attribute to a color in two steps: the attribute is read as a resource
     * reference, then that resource is loaded as a color. The current theme must point the
     * attribute at a color resource; an unset attribute yields id 0, and ContextCompat.getColor
     * then throws Resources.NotFoundException.
     */
    private fun getColor(context: Context, colorAttr: Int): Int {
        val attrs = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val drawableResId = try {
            // Index 0 is the only attribute requested, and 0 is the default id when it cannot be
            // resolved.
            attrs.getResourceId(0, 0)
        } finally {
            // Recycling in finally returns the TypedArray even when reading the id throws; only
            // the id is needed afterwards, so the color lookup can happen after recycling.
            attrs.recycle()
        }
        return ContextCompat.getColor(context, drawableResId)
    }

    /**
     * Applies just the one setting named by value; the caller decides which parameters to apply
     * and in what order. Widget lookups assume both views are already inflated with the expected
     * ids, since a missing id gives a null view and the next call on it throws.
     */
    internal fun applyConfigurationValue(
        value: IdCardScannerConfigurationParams,
        idCardCameraPresenter: IdCardCameraPresenter,
        idCardFieldListPresenter: IdCardFieldListPresenter,
        idCardCameraView: IdCardCameraView,
        idCardFieldListView: IdCardFieldListView,
        context: Context
    ) {
        // Branches cover camera settings, camera texts and colors, field-list texts and colors,
        // per-field title overrides, image storage flags, accepted document types, sharpness and
        // button capitalization; parameters without a branch reach else and are ignored.
        when (value) {
            // camera config
            IdCardScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    // Goes through the camera presenter rather than the view; a stored value that
                    // is not a Boolean throws here.
                    idCardCameraPresenter.setFlashEnabled(idCardCameraConfiguration[value.key] as Boolean)
                }
            }

            IdCardScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    // The stored object must already be a CameraOrientationMode; no conversion
                    // from strings or numbers is attempted.
                    idCardCameraView.setCameraOrientationMode(
                        idCardCameraConfiguration[value.key] as CameraOrientationMode
                    )
                }
            }

            IdCardScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    // Same rule as the orientation mode: the value must be a CameraFacing
                    // instance.
                    idCardCameraView.setCameraModule(idCardCameraConfiguration[value.key] as CameraFacing)
                }
            }
            IdCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {

                    // A packed ARGB Int, the form that Window.statusBarColor and
                    // setBackgroundColor both take.
                    val colorTopBar: Int = idCardCameraConfiguration[value.key] as Int

                    (context as Activity).window.let {
                        // The cast of context to Activity just above requires the caller to pass
                        // an Activity, otherwise ClassCastException is thrown before anything is
                        // colored. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window paint
                        // its status bar with statusBarColor.
                        it?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                        it?.statusBarColor = colorTopBar
                        // Worked check: white 0xFFFFFFFF has luminance 1.0 and passes, while black
                        // 0xFF000000 has luminance 0.0 and leaves the visibility flags untouched.
                        // The API 23 guard matches the level where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        // exists. The assignment stores this one flag as the whole visibility
                        // value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ColorUtils.calculateLuminance(colorTopBar) > 0.5
                        ) {
                            // If background color is light, make system statusbar icons dark
                            it?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }

                    // The toolbar and the camera-permission panel are given the same color as the
                    // status bar, so all three share one background.
                    val toolbar = idCardCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar)
                    toolbar.setBackgroundColor(colorTopBar)

                    val permissionLayout = idCardCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView)
                    permissionLayout.setBackgroundColor(colorTopBar)

                }
            }
            // Both parameters share one branch because the state list needs both colors. Whichever
            // of them is applied, both keys are read with library color resources as defaults, so
            // applying the two in turn repeats identical work. This branch runs even when neither
            // key is present, painting the buttons in the default colors.
            IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {

                val activeColor =
                    if (idCardCameraConfiguration.containsKey(IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                        idCardCameraConfiguration[IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    else ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)

                val inactiveColor =
                    if (idCardCameraConfiguration.containsKey(IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                        idCardCameraConfiguration[IdCardScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    else ContextCompat.getColor(
                        context,
                        R.color.gallero_sdk_camera_tool_button_color_inactive
                    )

                // States are matched in order and the first match wins: a pressed button shows the
                // active color even while unchecked, a checked one shows active, and any other
                // unchecked one shows inactive.
                val colorStateList = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(activeColor, activeColor, inactiveColor)
                )

                // Only the flash toggle gets the state list; the cancel text, the permission text,
                // the enable button and the permission icon all take the plain active color.
                val flash = idCardCameraView.findViewById<CheckableImageButton>(R.id.flash_icon)
                flash.setColorFilter(colorStateList)

                val cancel = idCardCameraView.findViewById<TextView>(R.id.cancelBtn)
                cancel.setTextColor(activeColor)
                val permissionText = idCardCameraView.findViewById<TextView>(R.id.camera_permission_description)
                permissionText.setTextColor(activeColor)

                val permissionEnableButton = idCardCameraView.findViewById<Button>(R.id.enableCameraBtn)
                permissionEnableButton.setTextColor(activeColor)

                val permissionIcon = idCardCameraView.findViewById<ImageView>(R.id.camera_permission_icon)
                permissionIcon.setColorFilter(activeColor)

            }
            IdCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    // The overlay, stroke color and stroke width branches each look up the same
                    // finder overlay view anew and change one property of it.
                    val finderOverlay =
                        idCardCameraView.findViewById<AdaptiveFinderOverlayView>(R.id.finder_overlay)

                    finderOverlay.setOverlayColor(
                        idCardCameraConfiguration[value.key] as Int
                    )
                }
            }
            IdCardScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    val finderOverlay =
                        idCardCameraView.findViewById<AdaptiveFinderOverlayView>(R.id.finder_overlay)
                    finderOverlay.setStrokeColor(
                        idCardCameraConfiguration[value.key] as Int
                    )
                }
            }
            IdCardScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    // The width must be stored as an Int; a Float or Double in the map fails this
                    // cast.
                    val finderOverlay =
                        idCardCameraView.findViewById<AdaptiveFinderOverlayView>(R.id.finder_overlay)
                    finderOverlay.setStrokeWidth(
                        idCardCameraConfiguration[value.key] as Int
                    )
                }
            }
            IdCardScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    // Titles replace widget text directly, so they need the inflated layout and
                    // stay only until other code sets the same text.
                    val cancelButton = idCardCameraView.findViewById<TextView>(R.id.cancelBtn)
                    cancelButton.text = idCardCameraConfiguration[value.key] as String
                }
            }

            IdCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    // The permission description and enable button also take their colors from the
                    // top-bar button branch; these branches set only their text.
                    val permissionLabel = idCardCameraView.findViewById<TextView>(R.id.camera_permission_description)
                    permissionLabel.text = idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    val enableCameraBtn = idCardCameraView.findViewById<Button>(R.id.enableCameraBtn)
                    enableCameraBtn.text = idCardCameraConfiguration[value.key] as String
                }
            }

            // field config
            IdCardScannerConfigurationParams.CLEAR_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    // The clear button lives in the field-list view, not in the camera view where
                    // the cancel button is found.
                    val clearButton = idCardFieldListView.findViewById<Button>(R.id.id_card_clear_button)
                    clearButton.text = idCardCameraConfiguration[value.key] as String
                }
            }

            IdCardScannerConfigurationParams.START_SCANNING_TITLE -> {
                checkIfValuePresented(value) {
                    // Unlike the button titles, this text is written to the field-list view's
                    // configuration object, so no widget changes in this call; it takes effect
                    // only once that configuration is read.
                    idCardFieldListView.configuration.startScanningTitle =
                        idCardCameraConfiguration[value.key] as String
                }
            }

            IdCardScannerConfigurationParams.SUBMIT_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    val submitButton = idCardFieldListView.findViewById<Button>(R.id.id_card_submit_button)
                    submitButton.text = idCardCameraConfiguration[value.key] as String
                }
            }
            // Unlike most branches, the three details colors are applied whether or not the key is
            // present. A missing key makes the map return null, the nullable cast keeps it null,
            // and getColor supplies the theme's details_color_background instead.
            IdCardScannerConfigurationParams.DETAILS_BACKGROUND_COLOR -> {
                // as Int? admits null but still throws for a stored non-Int value such as a Long.
                val backgroundColor: Int? = idCardCameraConfiguration[value.key] as Int?

                idCardFieldListView.setBottomSheetBackgroundColor(
                    backgroundColor
                        ?: getColor(context, R.attr.details_color_background)
                )
            }

            IdCardScannerConfigurationParams.DETAILS_PRIMARY_COLOR -> {
                // Same fallback rule as the background, using the details_color_primary theme
                // attribute.
                val detailsColor: Int? = idCardCameraConfiguration[value.key] as Int?

                idCardFieldListView.setBottomSheetPrimaryColor(
                    detailsColor ?: getColor(context, R.attr.details_color_primary)
                )
            }

            IdCardScannerConfigurationParams.DETAILS_ACTION_COLOR -> {
                val detailsAccentColor: Int? = idCardCameraConfiguration[value.key] as Int?

                val accentColor = detailsAccentColor ?: getColor(context, R.attr.details_color_accent)

                // The accent color goes to the submit button's text color, not its background.
                val submitButton = idCardFieldListView.findViewById<Button>(
                    R.id.id_card_submit_button
                )
                // Worked example: an accent of 0xFF2196F3 keeps its red, green and blue but takes
                // alpha 100 (0x64) when disabled, giving 0x642196F3. The empty state set in second
                // place matches every remaining state, so an enabled button shows the full accent.
                val colorStateList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                    intArrayOf(
                        Color.argb(
                            DISABLED_SUBMIT_ALPHA,
                            Color.red(accentColor),
                            Color.green(accentColor),
                            Color.blue(accentColor)
                        ),
                        accentColor
                    )
                )
                submitButton.setTextColor(colorStateList)
            }

            IdCardScannerConfigurationParams.FIELDS_COUNT_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    // The count, confidence and tip colors, like the texts further down, are
                    // stored on the field-list configuration rather than applied to views here;
                    // each must be stored as exactly the type in its cast.
                    idCardFieldListView.configuration.fieldsCountTextColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.FIELD_CONFIDENCE_HIGH_COLOR -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.fieldConfidenceHighColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.FIELD_CONFIDENCE_MODERATE_COLOR -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.fieldConfidenceModerateColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.FIELD_CONFIDENCE_LOW_COLOR -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.fieldConfidenceLowColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.FIELD_CONFIDENCE_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.fieldConfidenceTextColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.TIP_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.tipTextColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.TIP_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.tipBackgroundColor =
                        idCardCameraConfiguration[value.key] as Int
                }
            }
            IdCardScannerConfigurationParams.FIELDS_COUNT_TEXT -> {
                checkIfValuePresented(value) {
                    // The count text, like the confidence value below, is stored as a String; a
                    // number stored under either key fails the cast.
                    idCardFieldListView.configuration.fieldsCountText =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.CONFIDENCE_VALUE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.confidenceValue =
                        idCardCameraConfiguration[value.key] as String
                }
            }

            IdCardScannerConfigurationParams.SCAN_BACK_SIDE_TITLE -> {
                checkIfValuePresented(value) {
                    // The back-side, front-side and finished titles are separate configuration
                    // strings, each set only when its own key is present.
                    idCardFieldListView.configuration.scanBackSideTitle =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.SCAN_FRONT_SIDE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.scanFrontSideTitle =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.SCANNED_EVERYTHING_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.scannedEverythingTitle =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.IMAGE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.imageTitle =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.NO_DATA_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.noDataTitle =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_ISSUE_DATE_TITLE -> {
                checkIfValuePresented(value) {
                    // Each title override writes into customTranslationMap under one field type of
                    // the scan result; applying a parameter again replaces only its own entry and
                    // leaves other fields' titles alone.
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.IssueDate] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_HEIGHT_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Height] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_EYE_COLOR_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.EyeColor] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_PIN_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.PIN] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_EXPIRY_DATE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.ExpiryDate] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_BIRTH_PLACE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Birthplace] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_NATIONALITY_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Nationality] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_BIRTH_DATE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.BirthDate] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_GIVEN_NAMES_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.GivenNames] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_SURNAME_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Surname] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_ID_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.ID] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_ISSUING_AUTHORITY_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.IssuingAuthority] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_ADDRESS_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Address] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_PSEUDONYM_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Pseudonym] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_MRZ_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.MRZ] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_SIGNATURE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Signature] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_PHOTO_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Photo] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_GENDER_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.Gender] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_COUNTRY_CODE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.CountryCode] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_PASSPORT_TYPE_TITLE -> {
                checkIfValuePresented(value) {
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.PassportType] =
                        idCardCameraConfiguration[value.key] as String
                }
            }
            IdCardScannerConfigurationParams.FIELD_MAIDEN_NAME_TITLE -> {
                checkIfValuePresented(value) {
                    // This class adds map entries only for the field types listed in these
                    // branches.
                    idCardFieldListView.configuration.customTranslationMap[IdScanResult.Field.FieldType.MaidenName] =
                        idCardCameraConfiguration[value.key] as String
                }
            }


            // Picture Storage
            IdCardScannerConfigurationParams.SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE -> {
                checkIfValuePresented(value) {
                    // Both storage flags go to the field-list presenter, not to the camera side;
                    // each must be stored as a Boolean.
                    idCardFieldListPresenter.setSavePhotoImageAllowed(idCardCameraConfiguration[value.key] as Boolean)
                }
            }
            IdCardScannerConfigurationParams.SHOULD_SAVE_SIGNATURE_IMAGE_IN_STORAGE -> {
                checkIfValuePresented(value) {
                    idCardFieldListPresenter.setSaveSignatureImageAllowed(
                        idCardCameraConfiguration[value.key] as Boolean
                    )
                }
            }


            IdCardScannerConfigurationParams.ACCEPTED_DOCUMENT_TYPES -> {
                checkIfValuePresented(value) {
                    // The generic cast is unchecked: only the ArrayList class is verified, so a
                    // list holding other element types passes here and fails later wherever its
                    // elements are used as DocumentType.
                    @Suppress("UNCHECKED_CAST")
                    val acceptedDocumentTypes =
                        idCardCameraConfiguration[value.key] as ArrayList<IdScanResult.DocumentType>

                    // The camera view and the field-list presenter receive the same list object,
                    // so both sides start from one set of accepted types.
                    idCardCameraView.setAcceptedDocumentTypes(acceptedDocumentTypes)
                    idCardFieldListPresenter.setAcceptedDocumentTypes(acceptedDocumentTypes)

                }
            }

            // Sharpness Acceptance Factor
            IdCardScannerConfigurationParams.SHARPNESS_ACCEPTANCE_FACTOR -> {
                checkIfValuePresented(value) {
                    // The factor must be stored as a Float; an Int or Double in the map fails this
                    // cast even when the number itself is sensible.
                    val sharpnessAcceptanceFactor = idCardCameraConfiguration[value.key] as Float

                    idCardCameraView.setSharpnessAcceptanceFactor(sharpnessAcceptanceFactor)
                }
            }

            IdCardScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {

                    // One Boolean sets capitalization on four buttons across both views: clear and
                    // submit in the field list, enable-camera and cancel in the camera view.
                    val useAllCaps = idCardCameraConfiguration[value.key] as Boolean

                    val clearButton = idCardFieldListView.findViewById<Button>(R.id.id_card_clear_button)
                    clearButton.isAllCaps = useAllCaps

                    val submitButton = idCardFieldListView.findViewById<Button>(R.id.id_card_submit_button)
                    submitButton.isAllCaps = useAllCaps

                    val enableCameraBtn = idCardCameraView.findViewById<Button>(R.id.enableCameraBtn)
                    enableCameraBtn.isAllCaps = useAllCaps

                    val cancelButton = idCardCameraView.findViewById<TextView>(R.id.cancelBtn)
                    cancelButton.isAllCaps = useAllCaps
                }
            }

            else -> Unit
        }
    }

    /**
     * Keeps a reference to the given map rather than copying it, so later applyConfigurationValue
     * calls read whatever the map holds at that time. A second call replaces the whole
     * configuration instead of merging keys.
     */
    fun setConfiguration(map: Map<String, Any>) {
        idCardCameraConfiguration = map
    }

    companion object {
        /**
         * Alpha for the disabled submit text color; Color.argb takes 0 to 255, so 100 leaves the
         * text partly transparent.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100
    }
}
