/*
 * Shows the fields read from an ID card as a list inside a bottom sheet, with clear and submit
 * buttons, an average-confidence label and short toast prompts for the scanning step. The init
 * block inflates the layout, wires clicks to the current Listener, and sets up the adapter and the
 * bottom-sheet callback. updateState then subscribes to three streams of the given State, and each
 * stream updates its own widgets on the main thread. Configuration holds the texts and colors. It
 * is built from resources and the theme, and the adapter reads it through a lambda, so later
 * changes to it show up on rebind. Calling updateState again, or detaching the view, drops the
 * earlier subscriptions.
 */
package io.gallero.sdk.ui.view.idcard.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.transition.Fade
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import idcard.IdScanResult2 as IdScanResult
import idcard.IdScanResult2.Field
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.view.widget.ToastView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.EnumMap
import kotlin.math.roundToInt

/**
 * This is a view which presents list data
 */
class IdCardFieldListView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IIdCardFieldListView {

    /**
     * Assigned in init from the bottom sheet's layout params, so id_card_bottom_sheet must sit in
     * a CoordinatorLayout with a BottomSheetBehavior attached; otherwise the casts throw during
     * construction.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Last State given to updateState; its streams are the only ones driving the view.
     */
    private var state: IIdCardFieldListView.State = IIdCardFieldListView.State.DEFAULT
    /**
     * Starts as Listener.NULL so button clicks and sheet changes before setListener still have a
     * non-null target.
     */
    private var listener: IIdCardFieldListView.Listener = IIdCardFieldListView.Listener.NULL
    /**
     * Holds every subscription of the current state; it is cleared on each updateState and on
     * detach, so at most one state's streams are live.
     */
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()
    /**
     * Copy of the most recent field list handed to the adapter.
     */
    private var currentList: List<IdScanResult.Field> = emptyList()

    /**
     * Built once in init but with mutable fields; the adapter and the subscriptions read it each
     * time they use it, so edits such as a new primaryColor apply to later bindings and emissions.
     */
    val configuration: Configuration

    private val idCardFieldAdapter: IdCardFieldItemAdapter

    init {
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_idcard_list_view, this, true)

        findViewById<Button>(R.id.id_card_clear_button).setOnClickListener {
            listener.clearClick()
        }

        findViewById<Button>(R.id.id_card_submit_button).setOnClickListener {
            listener.submitButtonClick()
        }

        // The confidence label and the peek arrow both open or close the sheet.
        findViewById<TextView>(R.id.id_card_confidence_view).setOnClickListener {
            toggleDetails()
        }

        findViewById<ImageView>(R.id.id_card_bottom_sheet_peek_arrow).setOnClickListener {
            toggleDetails()
        }

        // Must be assigned before the adapter is created, since the adapter's supplier lambda
        // returns this object.
        configuration = Configuration.prepareDefault(context)

        findViewById<RecyclerView>(R.id.id_card_vertical_recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // The adapter gets a supplier instead of a snapshot, so it always sees the current
            // Configuration.
            idCardFieldAdapter = IdCardFieldItemAdapter(context) { configuration }
            adapter = idCardFieldAdapter

            // Go back to the first item whenever new fields are inserted
            idCardFieldAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Fires for insertions anywhere, e.g. positionStart 5 with itemCount 1 after a new
                // field is appended, and still scrolls to position 0.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    scrollToPosition(0)
                }
            })
        }

        val bottomSheet = findViewById<View>(R.id.id_card_bottom_sheet)
        bottomSheetBehavior = (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams)
                .behavior as BottomSheetBehavior<*>? as BottomSheetBehavior<View>

        // The fields count is only shown while the bottom sheet is expanded
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Intermediate states such as dragging or settling hide the count without notifying
            // the listener; detailsClosed fires for COLLAPSED or HIDDEN, and detailsOpened only
            // for EXPANDED.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The delayed transition must begin before the visibility change below, so the
                // framework animates that change as a fade.
                animateFieldsCount()
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<TextView>(R.id.id_card_fields_count).visibility = View.VISIBLE
                    listener.detailsOpened()
                } else {
                    findViewById<TextView>(R.id.id_card_fields_count).visibility = View.INVISIBLE

                    if (newState == BottomSheetBehavior.STATE_COLLAPSED
                            || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        listener.detailsClosed()
                    }
                }
            }

            private fun animateFieldsCount() {
                val fade = Fade()
                fade.duration = 100

                val fieldsCountView = findViewById<TextView>(R.id.id_card_fields_count)
                // Fades the changes inside the count view's parent for 100 ms.
                TransitionManager.beginDelayedTransition(fieldsCountView.parent as ViewGroup, fade)
            }
        })
    }

    /**
     * Colors are applied again before each toast, so Configuration edits reach the next toast.
     */
    private fun showToast(string: String) {
        findViewById<ToastView>(R.id.id_card_toast_view)
                .setToastBackgroundColor(configuration.tipBackgroundColor)
        findViewById<ToastView>(R.id.id_card_toast_view)
                .setTextColor(configuration.tipTextColor)
        findViewById<ToastView>(R.id.id_card_toast_view).showToast(string, ToastView.Duration.SHORT)
    }

    /**
     * Any state other than EXPANDED, including HIDDEN or a drag in progress, leads to EXPANDED;
     * only EXPANDED collapses.
     */
    private fun toggleDetails() {
        bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            BottomSheetBehavior.STATE_COLLAPSED
        else BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Returns true when the press was used to collapse the sheet from any other state, including
     * HIDDEN; false means the caller should handle back itself.
     */
    fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Later emissions no longer touch this view; reattaching does not resubscribe until
        // updateState is called again.
        subscriptions.clear()
    }

    fun setBottomSheetBackgroundColor(color: Int) {
        findViewById<LinearLayout>(R.id.id_card_bottom_sheet).backgroundTintList =
                ColorStateList.valueOf(color)
    }

    /**
     * Updates the clear button, arrow and confidence label at once, then stores the color and
     * rebinds all rows so list items pick it up too.
     */
    fun setBottomSheetPrimaryColor(color: Int) {
        findViewById<Button>(R.id.id_card_clear_button).setTextColor(
            ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(
                    Color.argb(DISABLED_BUTTON_ALPHA, Color.red(color), Color.green(color), Color.blue(color)),
                    color
                ))
        )
        findViewById<ImageView>(R.id.id_card_bottom_sheet_peek_arrow).imageTintList =
                ColorStateList.valueOf(color)
        findViewById<TextView>(R.id.id_card_confidence_view).setTextColor(color)

        // The no-data confidence label reads this only on its next emission, so the label does not
        // change color now.
        configuration.primaryColor = color
        idCardFieldAdapter.notifyDataSetChanged()
    }

    override fun setListener(listener: IIdCardFieldListView.Listener) {
        this.listener = listener
    }

    /**
     * Subscriptions of the previous state are cleared before the new ones are added, so an old
     * state can no longer overwrite the widgets.
     */
    override fun updateState(newState: IIdCardFieldListView.State) {
        state = newState
        subscriptions.clear()
        // The map's values become a list, and distinctUntilChanged compares those lists by
        // equality, so an emission with equal values in the same order is skipped.
        subscriptions.add(newState.idCardFields
                .map { it.values.toList() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe {
                    currentList = it.toList()
                    idCardFieldAdapter.submitList(currentList)

                    // Clear and submit are enabled only while at least one field exists; an empty
                    // list disables both.
                    findViewById<Button>(R.id.id_card_clear_button).isEnabled = it.isNotEmpty()
                    findViewById<TextView>(R.id.id_card_fields_count)
                            .setTextColor(configuration.fieldsCountTextColor)
                    // The field count is the single format argument for fieldsCountText.
                    findViewById<TextView>(R.id.id_card_fields_count).text =
                            String.format(configuration.fieldsCountText, it.size)
                    findViewById<Button>(R.id.id_card_submit_button).isEnabled = it.isNotEmpty()
                })

        // A value above 0 is shown as a rounded percentage, e.g. 0.876 gives 87.6 and then 88.
        // Zero or below shows noDataTitle with no background.
        subscriptions.add(state.averageConfidence
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { averageConfidence ->
                    if (averageConfidence > 0) {
                        findViewById<TextView>(R.id.id_card_confidence_view).text =
                                String.format(configuration.confidenceValue,
                                        (averageConfidence * 100).roundToInt())
                        findViewById<TextView>(R.id.id_card_confidence_view)
                                .setBackgroundResource(R.drawable.gallero_rounded_corners)
                        findViewById<TextView>(R.id.id_card_confidence_view)
                                .setTextColor(configuration.fieldConfidenceTextColor)
                        findViewById<TextView>(R.id.id_card_confidence_view)
                                .backgroundTintList =  ColorStateList.valueOf(
                                when {
                                    // The comparisons are strict: 0.95 gives the high color,
                                    // exactly 0.9 the moderate color, exactly 0.5 and 0.3 the low
                                    // color.
                                    averageConfidence > 0.9 ->
                                        configuration.fieldConfidenceHighColor
                                    averageConfidence > 0.5 ->
                                        configuration.fieldConfidenceModerateColor
                                    else -> configuration.fieldConfidenceLowColor
                                }
                        )
                    } else {
                        findViewById<TextView>(R.id.id_card_confidence_view).text =
                                configuration.noDataTitle
                        findViewById<TextView>(R.id.id_card_confidence_view)
                                .setTextColor(configuration.primaryColor)
                        findViewById<TextView>(R.id.id_card_confidence_view).background = null
                    }
                })

        // A null step is ignored, and any step not listed maps to null and shows nothing. Because
        // of distinctUntilChanged, the same step emitted twice in a row gives only one toast.
        subscriptions.add(state.scanningStep
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { scanningStep ->
                    if (scanningStep != null) {
                        val stepText = when (scanningStep) {
                            IIdCardFieldListView.ScanningStep.INITIAL -> configuration.startScanningTitle
                            // After the front side, the prompt asks for the back side; after the
                            // back side, it asks for the front side.
                            IIdCardFieldListView.ScanningStep.FRONT_DONE -> configuration.scanBackSideTitle
                            IIdCardFieldListView.ScanningStep.BACK_DONE -> configuration.scanFrontSideTitle
                            IIdCardFieldListView.ScanningStep.ALL_DONE -> configuration.scannedEverythingTitle
                            else -> null
                        }
                        if (stepText != null) {
                            showToast(stepText)
                        }
                    }
                })
    }

    companion object {
        /**
         * Out of 255, so disabled text is drawn at about 39% opacity.
         */
        private const val DISABLED_BUTTON_ALPHA = 100
        private const val FADE_ANIMATION_DURATION_MS: Long = 100
    }

    /**
     * Mutable holder of every text and color the view and its adapter use. Built directly,
     * customTranslationMap starts as an empty EnumMap; prepareDefault fills it instead with one
     * label per listed field type.
     */
    data class Configuration(
            var scanBackSideTitle: String,
            var scanFrontSideTitle: String,
            var startScanningTitle: String,
            var scannedEverythingTitle: String,
            var confidenceValue: String,
            var fieldsCountText: String,
            var imageTitle: String,
            var noDataTitle: String,
            var primaryColor: Int,
            var fieldsCountTextColor: Int,
            var fieldConfidenceHighColor: Int,
            var fieldConfidenceModerateColor: Int,
            var fieldConfidenceLowColor: Int,
            var fieldConfidenceTextColor: Int,
            var tipTextColor: Int,
            var tipBackgroundColor: Int,
            val customTranslationMap: MutableMap<Field.FieldType, String> = EnumMap(Field.FieldType::class.java)
    ) {
        companion object {
            /**
             * Strings come from resources, while colors are resolved through the given context's
             * theme, so that theme must define every attribute read here.
             */
            fun prepareDefault(context: Context): Configuration {
                val scanBackSideTitle = context.getString(R.string.id_card_scan_back_side_title)
                val scanFrontSideTitle = context.getString(R.string.id_card_scan_front_side_title)
                val startScanningTitle = context.getString(R.string.id_card_start_scanning_title)
                val scannedEverythingTitle = context.getString(R.string.id_card_scanned_everything)
                val confidenceValue = context.getString(R.string.id_card_confidence_value)
                val fieldsCountText = context.getString(R.string.id_card_fields_count)
                val imageTitle = context.getString(R.string.id_card_image_title)
                val noDataTitle = context.getString(R.string.id_card_no_data_title)
                val primaryColor = getColor(context, R.attr.details_color_primary)
                val fieldsCountTextColor = getColor(context, R.attr.id_card_fields_count_text_color)
                val fieldConfidenceHighColor = getColor(context, R.attr.id_card_field_confidence_high_color)
                val fieldConfidenceModerateColor = getColor(context, R.attr.id_card_field_confidence_moderate_color)
                val fieldConfidenceLowColor = getColor(context, R.attr.id_card_field_confidence_low_color)
                val fieldConfidenceTextColor = getColor(context, R.attr.id_card_field_confidence_text_color)
                val tipTextColor = getColor(context, R.attr.id_card_field_tip_text_color)
                val tipBackgroundColor = getColor(context, R.attr.id_card_field_tip_background_color)

                // Types missing from this map get no entry; the map stays mutable, so callers can
                // replace or add labels later.
                val customTranslationMap = mutableMapOf(
                        Field.FieldType.Address to context.getString(R.string.id_card_field_type_address),
                        Field.FieldType.BirthDate to context.getString(R.string.id_card_field_type_birth_date),
                        Field.FieldType.Birthplace to context.getString(R.string.id_card_field_type_birthplace),
                        Field.FieldType.EyeColor to context.getString(R.string.id_card_field_type_eye_color),
                        Field.FieldType.ExpiryDate to context.getString(R.string.id_card_field_type_expiry_date),
                        Field.FieldType.MaidenName to context.getString(R.string.id_card_field_type_maiden_name),
                        Field.FieldType.GivenNames to context.getString(R.string.id_card_field_type_given_names),
                        Field.FieldType.Height to context.getString(R.string.id_card_field_type_height),
                        Field.FieldType.ID to context.getString(R.string.id_card_field_type_id),
                        Field.FieldType.IssueDate to context.getString(R.string.id_card_field_type_issue_date),
                        Field.FieldType.IssuingAuthority to context.getString(R.string.id_card_field_type_issuing_authority),
                        Field.FieldType.MRZ to context.getString(R.string.id_card_field_type_mrz),
                        Field.FieldType.Nationality to context.getString(R.string.id_card_field_type_nationality),
                        Field.FieldType.PIN to context.getString(R.string.id_card_field_type_pin),
                        Field.FieldType.Photo to context.getString(R.string.id_card_field_type_photo),
                        Field.FieldType.Pseudonym to context.getString(R.string.id_card_field_type_pseudonym),
                        Field.FieldType.Signature to context.getString(R.string.id_card_field_type_signature),
                        Field.FieldType.Surname to context.getString(R.string.id_card_field_type_surname),
                        Field.FieldType.Gender to context.getString(R.string.id_card_field_type_gender),
                        Field.FieldType.PassportType to context.getString(R.string.id_card_field_type_passport_type),
                        Field.FieldType.CountryCode to context.getString(R.string.id_card_field_type_country_code)
                )

                return Configuration(
                        scanBackSideTitle = scanBackSideTitle,
                        scanFrontSideTitle = scanFrontSideTitle,
                        startScanningTitle = startScanningTitle,
                        scannedEverythingTitle = scannedEverythingTitle,
                        confidenceValue = confidenceValue,
                        fieldsCountText = fieldsCountText,
                        imageTitle = imageTitle,
                        noDataTitle = noDataTitle,
                        primaryColor = primaryColor,
                        fieldsCountTextColor = fieldsCountTextColor,
                        fieldConfidenceHighColor = fieldConfidenceHighColor,
                        fieldConfidenceModerateColor = fieldConfidenceModerateColor,
                        fieldConfidenceLowColor = fieldConfidenceLowColor,
                        fieldConfidenceTextColor = fieldConfidenceTextColor,
                        tipTextColor = tipTextColor,
                        tipBackgroundColor = tipBackgroundColor,
                        customTranslationMap = customTranslationMap
                )
            }

            @ColorInt
            private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
                // The attribute must point to a color resource. A missing attribute, or one
                // holding a literal color, yields resource id 0, and ContextCompat.getColor then
                // throws Resources.NotFoundException.
                val array = context.obtainStyledAttributes(intArrayOf(colorAttr))
                val resourceId = try {
                    array.getResourceId(0, 0)
                } finally {
                    // Recycled in finally, so the TypedArray is released even if reading it
                    // throws.
                    array.recycle()
                }
                return ContextCompat.getColor(context, resourceId)
            }
        }
    }
}
