/*
 * Shows the passport NFC scan screen: it inflates the layout, sends toolbar back clicks and retry
 * clicks to the current listener, and redraws its widgets from reactive streams held in an
 * INfcPassportView.State. Nothing is drawn from state until updateState is called; each call drops
 * the old subscriptions and subscribes to the new state's step, NFC state and key streams. Every
 * step or NFC-state emission goes through processNfcReadingStatus into updateStepState, which
 * resets the whole screen and reapplies the texts and colors in Configuration. Configuration is
 * read from theme attributes once, at construction.
 */
package io.gallero.sdk.ui.view.nfc

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.nfc.interactor.NfcState
import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Locale

class NfcPassportView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs), INfcPassportView {

    /**
     * Formats the key's dates as two-digit day, month and year; it is used only inside the
     * main-thread nfcKey subscriber.
     */
    private val inputDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    /**
     * Stays DEFAULT until updateState replaces it; subscribeViews reads it only when it is called.
     */
    private var state = INfcPassportView.State.DEFAULT
    /**
     * The NULL placeholder lets the click handlers call the listener before setListener has run.
     */
    private var listener: INfcPassportView.Listener = INfcPassportView.Listener.NULL
    /**
     * Holds every active subscription; it is cleared by updateState before it resubscribes, and
     * again on detach.
     */
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()
    /**
     * Its fields are vars, so callers can change texts or colors; the change shows at the next
     * updateStepState call, not at once.
     */
    val configuration = Configuration.prepareDefault(context)

    data class Configuration(
        var scanPassportTitle: String,
        var downloadDataTitle: String,
        var downloadingDataTitle: String,
        var downloadErrorTitle: String,
        var authErrorTitle: String,
        var noChipErrorTitle: String,
        var chipDisabledErrorTitle: String,
        var retryButtonTitle: String,
        @ColorInt
        var toolbarColor: Int,
        @ColorInt
        var toolbarButtonColor: Int,
        @ColorInt
        var progressBarColor: Int,
        var isButtonsAllCaps: Boolean
    ) {
        companion object {

            @ColorInt
            private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
                @ColorInt val colorInt: Int
                val colorTypedArray: TypedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
                try {
                    @ColorRes val colorId: Int = colorTypedArray.getResourceId(0, Resources.ID_NULL)
                    colorInt = ContextCompat.getColor(context, colorId)
                } finally {
                    colorTypedArray.recycle()
                }
                return colorInt
            }

            /**
             * Only the resource id is needed from the TypedArray, so it is recycled before the
             * boolean is resolved.
             */
            private fun getBoolean(context: Context, @AttrRes boolAttr: Int): Boolean {
                val boolRes: Int
                val resources: Resources = context.resources
                val colorTypedArray: TypedArray = context.obtainStyledAttributes(intArrayOf(boolAttr))
                try {
                    boolRes = colorTypedArray.getResourceId(0, Resources.ID_NULL)
                } finally {
                    colorTypedArray.recycle()
                }
                return resources.getBoolean(boolRes)
            }

            /**
             * Uses the same pattern as getBoolean: read the id, recycle, then resolve the string
             * through Resources.
             */
            private fun getString(context: Context, @AttrRes strAttr: Int): String {
                val resId: Int
                val resources: Resources = context.resources
                val typedArray: TypedArray = context.obtainStyledAttributes(intArrayOf(strAttr))
                try {
                    resId = typedArray.getResourceId(0, Resources.ID_NULL)
                } finally {
                    typedArray.recycle()
                }
                return resources.getString(resId)
            }

            /**
             * The arguments are positional and must follow the constructor order; toolbarColor
             * comes from colorPrimary and toolbarButtonColor from colorAccent.
             */
            fun prepareDefault(context: Context) = Configuration(
                getString(context, R.attr.scanPassportTitle),
                getString(context, R.attr.downloadDataTitle),
                getString(context, R.attr.downloadingDataTitle),
                getString(context, R.attr.downloadErrorTitle),
                getString(context, R.attr.authErrorTitle),
                getString(context, R.attr.noChipErrorTitle),
                getString(context, R.attr.chipDisabledErrorTitle),
                getString(context, R.attr.retryButtonTitle),
                getColor(context, R.attr.colorPrimary),
                getColor(context, R.attr.colorAccent),
                getColor(context, R.attr.progressBarColor),
                getBoolean(context, R.attr.nfc_passport_is_buttons_all_caps)
            )
        }
    }

    init {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_nfc_camera_view, this, true)

        findViewById<Toolbar>(R.id.mrz_nfc_toolbar).apply {
            navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_arrow_back_24, null)
            // The lambda reads the listener field at click time, so a later setListener call still
            // takes effect.
            setNavigationOnClickListener {
                listener.backPressed()
            }
        }

        findViewById<Button>(R.id.mrz_nfc_retry_button).setOnClickListener {
            listener.retryClicked()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeViews() {
        // combineLatest emits nothing until both streams have emitted once; after that, each
        // change in either stream emits the latest pair.
        subscriptions.add(
            io.reactivex.Observable.combineLatest(state.step.toObservable(), state.nfcState.toObservable(), StepStateCombiner.instance)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (step, nfcState) ->
                    processNfcReadingStatus(nfcState, step)
                }
        )

        // Fills in and recolors the number and date lines; whether they are shown is set
        // separately by updateStepState's textVisibility.
        subscriptions.add(
            state.nfcKey
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<TextView>(R.id.mrz_nfc_passport_number).setTextColor(configuration.toolbarButtonColor)
                    findViewById<TextView>(R.id.mrz_nfc_passport_dates).setTextColor(configuration.toolbarButtonColor)
                    findViewById<TextView>(R.id.mrz_nfc_passport_number).text = it.documentCode
                    // For example, a birth date of 5 March 1990 and an expiry of 1 January 2030
                    // give "05.03.90  •  01.01.30".
                    findViewById<TextView>(R.id.mrz_nfc_passport_dates).text = "${inputDateFormat.format(it.birthDate)}  •  ${inputDateFormat.format(it.expiryDate)}"
                }
        )
    }

    /**
     * The NFC state takes precedence: the step is looked at only when the state is UNKNOWN or
     * READY. The parameter named state shadows the field.
     */
    private fun processNfcReadingStatus(
        state: NfcState,
        step: INfcPassportView.NfcScanStep
    ) {
        when (state) {
            NfcState.UNKNOWN, NfcState.READY ->
                when (step) {
                    // Only the scan tag is hidden; the other arguments take their defaults, so the
                    // title is empty and the number and date lines are invisible.
                    INfcPassportView.NfcScanStep.MRZ -> updateStepState(scanTagVisibility = GONE)
                    INfcPassportView.NfcScanStep.NFC_READY -> updateStepState(textVisibility = VISIBLE, title = configuration.downloadDataTitle)
                    INfcPassportView.NfcScanStep.LOADING_DATA -> updateStepState(progressVisibility = VISIBLE, retryVisibility = GONE, title = configuration.downloadingDataTitle, textVisibility = VISIBLE)
                    INfcPassportView.NfcScanStep.ERROR -> updateStepState(imageRes = R.drawable.nfc_scanning_retry, title = configuration.downloadErrorTitle, textVisibility = VISIBLE)
                    INfcPassportView.NfcScanStep.AUTH_ERROR -> updateStepState(imageRes = R.drawable.nfc_scanning_error, title = configuration.authErrorTitle, retryVisibility = VISIBLE, textVisibility = VISIBLE)
                    else -> { }
                }
            // Shows retry whatever the step is; the number and date lines fall back to invisible.
            NfcState.DISABLED -> updateStepState(imageRes = R.drawable.nfc_scanning_enable, retryVisibility = VISIBLE, title = configuration.chipDisabledErrorTitle)
            NfcState.NO_HARDWARE -> updateStepState(imageRes = R.drawable.nfc_scanning_no_chip, title = configuration.noChipErrorTitle)
            else -> { }
        }
    }

    /**
     * Each argument not passed resets to its default, so every call sets the whole screen rather
     * than patching it. For example, NFC_READY passes only the title and textVisibility, which
     * leaves the progress bar invisible, retry gone, the scan tag visible and the general image
     * shown.
     */
    private fun updateStepState(
        progressVisibility: Int = INVISIBLE,
        retryVisibility: Int = GONE,
        title: String = "",
        scanTagVisibility: Int = VISIBLE,
        textVisibility: Int = INVISIBLE,
        imageRes: Int = R.drawable.nfc_scanning_general) {
        findViewById<ProgressBar>(R.id.mrz_nfc_progressbar).visibility = progressVisibility
        findViewById<Button>(R.id.mrz_nfc_retry_button).visibility = retryVisibility
        findViewById<TextView>(R.id.mrz_nfc_passport_title).text = title
        findViewById<LinearLayout>(R.id.mrz_nfc_scan_tag).visibility = scanTagVisibility
        // The configuration styling is reapplied on every call, which is how Configuration edits
        // reach the screen.
        findViewById<Button>(R.id.mrz_nfc_retry_button).setTextColor(configuration.toolbarButtonColor)
        findViewById<Button>(R.id.mrz_nfc_retry_button).text = configuration.retryButtonTitle
        findViewById<Button>(R.id.mrz_nfc_retry_button).isAllCaps = configuration.isButtonsAllCaps
        findViewById<Toolbar>(R.id.mrz_nfc_toolbar).backgroundTintList = ColorStateList.valueOf(configuration.toolbarColor)
        findViewById<Toolbar>(R.id.mrz_nfc_toolbar).setTitleTextColor(configuration.toolbarButtonColor)
        findViewById<ProgressBar>(R.id.mrz_nfc_progressbar).indeterminateTintList = ColorStateList.valueOf(configuration.progressBarColor)
        findViewById<Toolbar>(R.id.mrz_nfc_toolbar).title = configuration.scanPassportTitle
        findViewById<TextView>(R.id.mrz_nfc_passport_title).setTextColor(configuration.toolbarButtonColor)
        findViewById<TextView>(R.id.mrz_nfc_passport_number).visibility = textVisibility
        findViewById<TextView>(R.id.mrz_nfc_passport_dates).visibility = textVisibility
        findViewById<ImageView>(R.id.mrz_nfc_image).setImageResource(imageRes)
        findViewById<LinearLayout>(R.id.mrz_nfc_scan_tag).setBackgroundColor(configuration.toolbarColor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the subscriptions but keeps the container usable, so a later
        // updateState can subscribe again.
        subscriptions.clear()
    }

    override fun setListener(listener: INfcPassportView.Listener) {
        // Does not touch the subscriptions; the click handlers pick up the new listener on their
        // next click.
        this.listener = listener
    }

    override fun updateState(newState: INfcPassportView.State) {
        // The field is assigned first, then the old subscriptions are dropped, so subscribeViews
        // reads the new state.
        this.state = newState
        subscriptions.clear()
        subscribeViews()
    }
}
