/*
 * Shows scanned barcodes in a bottom-sheet list and forwards user actions to a listener. The host
 * calls updateState, whose barcodes stream is observed on the main thread. Each emission is
 * reversed, deduplicated, kept in currentList and handed to a ListAdapter that matches rows by
 * text and format. Clear, submit, swipe-left delete and sheet expand/collapse all go to the
 * Listener given to setListener. Color setters store values on the adapter and reassign it to the
 * RecyclerView. The count placeholder and loading text apply only from the next emission or bind.
 * onBackPressed collapses the sheet before letting the back press through, and detaching cancels
 * the stream.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.barcode.scan.BarcodeResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.ui.barcode.R
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A customizable view for the BatchBarcodeScanner component that displays
 * a list of the scanned barcodes and allows customization of its appearance.
 */
@SuppressLint("ViewConstructor")
class BatchBarcodeListView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IBatchBarcodeListView {

    /**
     * Latest state passed to updateState.
     */
    private var state: IBatchBarcodeListView.State = IBatchBarcodeListView.State.DEFAULT
    /**
     * Starts as Listener.NULL, so clicks and swipes that happen before setListener go to that
     * default object and never to a null reference.
     */
    private var listener: IBatchBarcodeListView.Listener = IBatchBarcodeListView.Listener.NULL
    /**
     * Holds the subscription to the current state's barcode stream. It is cleared both on each
     * updateState and on detach.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * The exact list last submitted to the adapter, newest first and without duplicates. The swipe
     * handler indexes into it by adapter position, so it must stay identical to what the adapter
     * shows.
     */
    private var currentList = listOf<BarcodeResult>()
    /**
     * While null, the count text comes from the plural resource. Otherwise it is formatted with
     * String.format and the item count.
     */
    private var itemCountTextPlaceholder: String? = null
    /**
     * Assigned in init, before any setter can reach it.
     */
    private val barcodeItemAdapterVertical: BarcodeItemVerticalAdapter
    /**
     * Assigned in init from the bottom sheet's layout params. onBackPressed depends on it being
     * set.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Row identity is text plus format. Content also compares formattedData, so a barcode whose
     * lookup completes is rebound in place rather than treated as a new row.
     */
    private class BarcodeItemDiffCallback : DiffUtil.ItemCallback<BarcodeResult>() {
        // Two results with the same text and format count as the same row even if other fields
        // such as the image differ.
        override fun areItemsTheSame(oldItem: BarcodeResult, newItem: BarcodeResult): Boolean =
            oldItem.text == newItem.text && oldItem.barcodeFormat == newItem.barcodeFormat

        // The only field checked beyond identity is formattedData. A change from null to non-null,
        // for example, triggers a rebind that hides the spinner.
        override fun areContentsTheSame(
            oldItem: BarcodeResult,
            newItem: BarcodeResult
        ): Boolean {
            return oldItem.text == newItem.text
                    && oldItem.barcodeFormat == newItem.barcodeFormat
                    && oldItem.formattedData == newItem.formattedData
        }
    }

    /**
     * Base holder exposing the inner view that the swipe callbacks translate and draw, instead of
     * the whole row.
     */
    open class SwipeableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swipeableView: View = itemView.findViewById(R.id.batch_barcode_swipeable)
    }

    /**
     * Title, subtitle and progress are nullable and set only when present; the image view is
     * required.
     */
    class BarcodeItemViewHolder(view: View): SwipeableViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.gallero_barcode_image)
        val title: TextView? = view.findViewById(R.id.gallero_barcode_title)
        val subtitle: TextView? = view.findViewById(R.id.gallero_barcode_subtitle)
        val progress: ProgressBar? = view.findViewById(R.id.gallero_barcode_progress)
    }

    /**
     * Null colors leave the layout's own colors in place.
     */
    class BarcodeItemVerticalAdapter(
        val context: Context
    ) : ListAdapter<BarcodeResult, BarcodeItemViewHolder>(
        BarcodeItemDiffCallback()
    ) {
        var backgroundColor: Int? = null
        var primaryColor: Int? = null
        /**
         * Read at bind time, so a change affects only rows bound afterwards.
         */
        var itemLoadingText: String = context.getString(R.string.batch_barcode_item_fetching)

        /**
         * Colors are applied only here, when a row is created, not when it is rebound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarcodeItemViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.gallero_sdk_barcode_item_vertical, parent, false)

            return BarcodeItemViewHolder(view).also { holder ->
                primaryColor?.let {
                    holder.title?.setTextColor(it)
                    holder.subtitle?.setTextColor(it)
                    holder.progress?.indeterminateTintList = ColorStateList.valueOf(it)
                    // The image background is the primary color with alpha 100 out of 255. For
                    // example, opaque red 0xFFFF0000 becomes 0x64FF0000.
                    holder.image.backgroundTintList = ColorStateList.valueOf(
                        Color.argb(
                            IMAGE_BARCODE_ALPHA,
                            Color.red(it),
                            Color.green(it),
                            Color.blue(it)
                        )
                    )
                }
                backgroundColor?.let {
                    holder.swipeableView.backgroundTintList = ColorStateList.valueOf(it)
                }
            }
        }

        /**
         * Chooses between two displays depending on whether formattedData is present.
         */
        override fun onBindViewHolder(holder: BarcodeItemViewHolder, position: Int) {
            getItem(position).run {
                holder.image.setImageBitmap(image)

                // Lookup result available: hide the spinner and take the title and subtitle from
                // the formatted data.
                formattedData?.run {
                    holder.progress?.visibility = View.INVISIBLE
                    holder.title?.text = getTitle()
                    holder.subtitle?.text = getSubtitle()
                } ?: run {
                    // No formattedData yet: show the raw barcode text with the loading text and a
                    // visible spinner.
                    holder.progress?.visibility = View.VISIBLE
                    holder.title?.text = text
                    holder.subtitle?.text = itemLoadingText
                }
            }
        }
    }

    /**
     * Called when the Android back button is pressed inside the activity.
     *
     * @return Returns true if the event was consumed and the activity should not handle it.
     * In case it returns false, the activity should handle the event as usual
     */
    fun onBackPressed(): Boolean {
        // Any state other than collapsed, including expanded, dragging, settling or hidden, is set
        // to collapsed and the press is consumed.
        return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else
            false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the subscription but keeps the container usable, so a later updateState
        // can subscribe again.
        subscriptions.clear()
    }

    /**
     * Color of the background of the bottom sheet.
     */
    fun setBottomSheetBackgroundColor(@ColorInt color: Int) {
        findViewById<LinearLayout>(R.id.batch_barcode_bottom_sheet).backgroundTintList =
            ColorStateList.valueOf(color)
        // Rows take the background only when created, so the adapter is reassigned on the next
        // line to rebuild visible rows.
        barcodeItemAdapterVertical.backgroundColor = color
        findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view).adapter = barcodeItemAdapterVertical
    }

    /**
     * Primary color of the buttons and arrow which control to show or hide the result drawer
     */
    fun setBottomSheetPrimaryColor(@ColorInt color: Int) {
        // States are matched in order. The first entry matches disabled (negative state_enabled);
        // the empty array matches every other state. The clear button's text therefore fades to
        // alpha 100 while the list is empty.
        findViewById<Button>(R.id.batch_barcode_clear_button).setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(
                    Color.argb(
                        DISABLED_BUTTON_ALPHA,
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)
                    ),
                    color
                )
            )
        )
        findViewById<ImageView>(R.id.batch_barcode_bottom_sheet_peek_arrow).also {
            it.imageTintList = ColorStateList.valueOf(color)
        }
        findViewById<TextView>(R.id.batch_barcode_vertical_empty_view).setTextColor(color)
        barcodeItemAdapterVertical.primaryColor = color
        // Setting the adapter again recreates every row, since colors are applied only on creation.
        findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view).adapter = barcodeItemAdapterVertical
    }

    /**
     * Color of the text that displays the number of scanned barcodes.
     */
    fun setItemsCountTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.batch_barcode_codes_count).setTextColor(color)
    }

    /**
     * Text to display whilst barcodes are being looked up.
     */
    fun setItemsLoadingText(text: String) {
        // Only rows bound after this call show the new text.
        barcodeItemAdapterVertical.itemLoadingText = text
    }

    /**
     * Text to display using a formatted String that contains a single integer placeholder.
     * For instance, if you want your text string to be presented like this: "3 scan codes" then your
     * String resource should look like this: "%d scan codes"
     */
    fun setItemsCountTextPlaceholder(placeholder: String) {
        // Takes effect on the next emission of the barcodes stream, not on the text already shown.
        itemCountTextPlaceholder = placeholder
    }

    companion object {
        /**
         * Both alphas are on the 0 to 255 scale.
         */
        private const val DISABLED_BUTTON_ALPHA = 100
        private const val IMAGE_BARCODE_ALPHA = 100
    }

    init {
        // Inflates into this view; it must run before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_batch_barcode_list_view, this, true)

        findViewById<Button>(R.id.batch_barcode_clear_button).setOnClickListener {
            listener.clearClick()
        }
        findViewById<Button>(R.id.batch_barcode_submit_button).setOnClickListener {
            listener.submitButtonClick()
        }

        val verticalRecyclerView = findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view)
        verticalRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        barcodeItemAdapterVertical = BarcodeItemVerticalAdapter(context)
        verticalRecyclerView.adapter = barcodeItemAdapterVertical
        // Swipe left only; drag flags are 0 and onMove returns false, so rows cannot be reordered.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Does not remove the row itself. The list changes only when the stream emits a
                // new list without that barcode.
                listener.deleteScannedBarcode(currentList[viewHolder.adapterPosition])
            }

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Only the inner swipeable view is translated and drawn, so the row container
                // behind it stays in place during the swipe.
                getDefaultUIUtil().onDraw(
                    canvas, recyclerView, (viewHolder as SwipeableViewHolder).swipeableView,
                    dX, dY, actionState, isCurrentlyActive
                )
            }

            override fun onChildDrawOver(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                getDefaultUIUtil().onDrawOver(
                    canvas, recyclerView, (viewHolder as SwipeableViewHolder).swipeableView,
                    dX, dY, actionState, isCurrentlyActive
                )
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                getDefaultUIUtil().clearView((viewHolder as SwipeableViewHolder).swipeableView)
            }

            // viewHolder is null when the interaction ends, so there is nothing to select.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                viewHolder?.let {
                    getDefaultUIUtil().onSelected((it as SwipeableViewHolder).swipeableView)
                }
            }
        }).attachToRecyclerView(verticalRecyclerView)

        // Scrolls to the start of each inserted range. Because the list is newest first, fresh
        // scans are brought into view at the top.
        barcodeItemAdapterVertical.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                verticalRecyclerView.scrollToPosition(positionStart)
        })

        findViewById<View>(R.id.batch_barcode_bottom_sheet).also {
            // Requires the sheet to sit in a CoordinatorLayout with a BottomSheetBehavior; any
            // other setup throws ClassCastException during construction.
            bottomSheetBehavior = ((it.layoutParams as CoordinatorLayout.LayoutParams).behavior) as BottomSheetBehavior<View>
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Expanded reports opened, and collapsed or hidden reports closed. Dragging,
                    // settling and other states report nothing.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> listener.detailsOpened()
                        BottomSheetBehavior.STATE_COLLAPSED,
                        BottomSheetBehavior.STATE_HIDDEN -> listener.detailsClosed()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) { /* noop */
                }
            })
        }
    }

    override fun updateState(newState: IBatchBarcodeListView.State) {
        state = newState

        // Cancels the previous stream so that only the newest state drives the view.
        subscriptions.clear()
        // Each list is reversed and then run through distinct(), which keeps the first occurrence.
        // For example, [A,B,C,B] becomes [B,C,B,A] and then [B,C,A], so the newest occurrence wins
        // and keeps its position.
        subscriptions.add(
            newState.barcodes
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list ->
                    currentList = list.reversed().distinct()
                    barcodeItemAdapterVertical.submitList(currentList)

                    // Checks the raw list; distinct never empties a non-empty list, so the result
                    // matches currentList.
                    if (list.isEmpty()) {
                        findViewById<TextView>(R.id.batch_barcode_vertical_empty_view).visibility = View.VISIBLE
                        findViewById<Button>(R.id.batch_barcode_submit_button).isEnabled = false
                        findViewById<Button>(R.id.batch_barcode_clear_button).isEnabled = false
                    } else {
                        findViewById<TextView>(R.id.batch_barcode_vertical_empty_view).visibility = View.GONE
                        findViewById<Button>(R.id.batch_barcode_submit_button).isEnabled = true
                        findViewById<Button>(R.id.batch_barcode_clear_button).isEnabled = true
                    }

                    findViewById<TextView>(R.id.batch_barcode_codes_count).also { countTextView ->
                        itemCountTextPlaceholder?.let {
                            // For example, placeholder "%d scan codes" with 3 items gives "3 scan
                            // codes".
                            countTextView.text = String.format(it, currentList.size)
                        } ?: run {
                            // The plural resource picks its form by the count and also receives
                            // the count as its format argument.
                            countTextView.text = context.resources.getQuantityString(
                                R.plurals.batch_barcode_items_count,
                                currentList.size,
                                currentList.size
                            )
                        }
                    }
                }
        )
    }

    override fun setListener(listener: IBatchBarcodeListView.Listener) {
        // Replaces any previous listener; only one is held.
        this.listener = listener
    }

}
