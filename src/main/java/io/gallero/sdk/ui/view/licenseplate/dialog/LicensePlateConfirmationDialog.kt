/*
 * Shows a scanned plate's country code and text in an AlertDialog, so the user can accept the
 * plate or retry the scan. newInstance packs the dialog config and the scan result as Parcelable
 * arguments, and onCreateDialog reads them back, fills the layout, styles the buttons and sends
 * clicks to the hosting activity. The confirmed flag is set only by the confirm button, and
 * onDismiss reads it to report any other closing of the dialog as a rejection.
 */
package io.gallero.sdk.ui.view.licenseplate.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

/**
 * The hosting activity must implement LicensePlateConfirmationDialogInterface, or the casts in the
 * click handlers and onDismiss throw ClassCastException.
 */
internal class LicensePlateConfirmationDialog : DialogFragment() {

    private var confirmed: Boolean = false

    /**
     * Resolves the theme's selectableItemBackground attribute to a resource id and uses it as the
     * background, so the unfilled confirm button still shows pressed feedback.
     */
    private fun addRipple(view: View) {
        val typedValue = TypedValue()
        view.context.theme
            .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        view.setBackgroundResource(typedValue.resourceId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        // The null root and attachToRoot false are needed because AlertDialog attaches the view
        // itself through setView.
        val contentView = inflater.inflate(R.layout.gallero_sdk_dialog_license_plate_normal, null, false)

        // Both arguments are required, so a dialog built without newInstance fails here with a
        // NullPointerException.
        val licensePlateResult = arguments?.getParcelable<LicensePlateScannerResult>(LICENSE_PLATE_RESULT)!!
        val dialogConfig = arguments?.getParcelable<LicensePlateDialogConfig>(CONFIGURATION)!!

        val countryTextView = contentView.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_country)
        countryTextView.text = licensePlateResult.countryCode

        val licenseTextView = contentView.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_text)
        licenseTextView.text = licensePlateResult.licensePlate

        val retryButton = contentView.findViewById<Button>(R.id.gallero_sdk_view_license_plate_retry_button)
        retryButton.text = dialogConfig.retryButtonText

        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state.
        retryButton.setOnClickListener {
            (activity as LicensePlateConfirmationDialogInterface).onLicensePlateRejected()
            this.dismissAllowingStateLoss()
        }

        val confirmButton = contentView.findViewById<Button>(R.id.gallero_sdk_view_license_plate_confirm_button)
        confirmButton.text = dialogConfig.confirmButtonText

        confirmButton.setOnClickListener {
            // Set before dismissing so that onDismiss sees it and skips the rejection callback.
            confirmed = true
            (activity as LicensePlateConfirmationDialogInterface)
                .onLicensePlateConfirmed(licensePlateResult)
            this.dismissAllowingStateLoss()
        }

        // A filled button gets the accent color as its background tint and filledButtonTextColor
        // for its text. Otherwise the button keeps a ripple background and uses the accent color
        // for its text.
        if (dialogConfig.isButtonFilled) {
            confirmButton.backgroundTintList = ColorStateList.valueOf(dialogConfig.accentColor)
            confirmButton.setTextColor(dialogConfig.filledButtonTextColor)
        } else {
            addRipple(confirmButton)
            confirmButton.setTextColor(dialogConfig.accentColor)
        }

        retryButton.setTextColor(dialogConfig.accentColor)

        return AlertDialog.Builder(contentView.context)
            .setTitle(dialogConfig.dialogTitle)
            .setMessage(dialogConfig.dialogMessage)
            .setView(contentView)
            .create()
    }

    /**
     * Runs on every dismissal, including a back press or a tap outside the dialog, so any close
     * without confirming reaches the activity as a rejection.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) {
            (activity as LicensePlateConfirmationDialogInterface)
                .onLicensePlateRejected()
        }
    }

    companion object {

        private const val CONFIGURATION = "CONFIGURATION"
        private const val LICENSE_PLATE_RESULT = "LICENSE_PLATE_RESULT"

        internal fun newInstance(
            configuration: LicensePlateDialogConfig,
            result: LicensePlateScannerResult
        ): LicensePlateConfirmationDialog {
            // Arguments are kept when the fragment is recreated, so the dialog can rebuild its
            // content after a configuration change.
            val bundle = Bundle().apply {
                putParcelable(CONFIGURATION, configuration)
                putParcelable(LICENSE_PLATE_RESULT, result)
            }

            return LicensePlateConfirmationDialog().apply { arguments = bundle }
        }
    }
}
