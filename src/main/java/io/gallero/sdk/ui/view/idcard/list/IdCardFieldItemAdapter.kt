/*
 * Binds scanned ID card fields to list rows, showing each field's image, text, label and a
 * confidence badge. The ListAdapter base, with IdCardItemDiffCallback, decides which rows change.
 * onCreateViewHolder applies colors derived from the configuration once per created row, and
 * onBindViewHolder fills in the per-field data. The configuration is read from the provider at
 * each use rather than kept, so every read gets whatever the provider returns at that moment.
 */
package io.gallero.sdk.ui.view.idcard.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import idcard.IdScanResult2
import idcard.IdScanResult2.Field.FieldType
import javax.inject.Provider
import io.gallero.sdk.ui.idcard.R
import kotlin.math.roundToInt

internal class IdCardFieldItemAdapter(
    private val context: Context,
    private val configProvider: Provider<IdCardFieldListView.Configuration>
) : ListAdapter<IdScanResult2.Field, IdCardItemViewHolder>(IdCardItemDiffCallback()) {

    companion object {
        /**
         * Alpha values out of 255 applied to the primary color: about 71% opaque for type labels
         * and about 39% for the image background.
         */
        private const val TYPE_TITLE_FIELD_ALPHA = 180
        private const val IMAGE_ID_CARD_FIELD_ALPHA = 100
    }

    override fun onBindViewHolder(holder: IdCardItemViewHolder, position: Int) {
        val fieldItem = getItem(position)

        holder.image.setImageBitmap(fieldItem.visualSource)
        holder.value.text = fieldItem.text
        // Falls back to the enum name when the configuration has no translation for this type.
        holder.type.text = configProvider.get().customTranslationMap[fieldItem.type]
            ?: fieldItem.type.name

        val isImageField = listOf(FieldType.Signature, FieldType.Photo).contains(fieldItem.type)
        // Image fields always count as fully confident. A pseudonym counts as 1 when its text is
        // non-blank and 0 otherwise. Every other field uses its text confidence.
        val confidence = if (isImageField) {
            1f
        } else {
            if (fieldItem.type == FieldType.Pseudonym) {
                if (fieldItem.text.isNullOrBlank()) 0f else 1f // default confidence for pseudonym == 1
            } else {
                fieldItem.textConfidence
            }
        }

        // Cleared first because rows are recycled, and an earlier bind may have set a percentage
        // here.
        holder.confidence.text = ""
        if (isImageField) {
            holder.value.text = configProvider.get().imageTitle
            holder.confidenceImage.visibility = View.VISIBLE
            holder.confidenceImage.setImageResource(R.drawable.id_card_scanner_checked)
        } else if (confidence != 0f) {
            // Shown as a whole percentage, so 0.874 becomes 87.
            holder.confidence.text = (100 * confidence).roundToInt().toString()
            holder.confidenceImage.visibility = View.GONE
        } else {
            holder.confidenceImage.visibility = View.VISIBLE
            holder.confidenceImage.setImageResource(R.drawable.id_card_scanner_crossed)
        }

        holder.confidenceLayout.backgroundTintList = configProvider.get().run {
            ColorStateList.valueOf(
                when {
                    // The comparisons are strict, so exactly 0.9 gets the moderate color and
                    // exactly 0.5 gets the low color. Image fields, at 1, always get the high
                    // color.
                    confidence > 0.9 -> fieldConfidenceHighColor
                    confidence > 0.5 -> fieldConfidenceModerateColor
                    else -> fieldConfidenceLowColor
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdCardItemViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.gallero_sdk_id_card_field_item, parent, false)

        return IdCardItemViewHolder(itemView).apply {

            val textColor = configProvider.get().primaryColor
            value.setTextColor(textColor)
            type.setTextColor(
                Color.argb(
                    TYPE_TITLE_FIELD_ALPHA,
                    Color.red(textColor),
                    Color.green(textColor),
                    Color.blue(textColor)
                )
            )
            image.backgroundTintList = ColorStateList.valueOf(
                Color.argb(
                    IMAGE_ID_CARD_FIELD_ALPHA,
                    Color.red(textColor),
                    Color.green(textColor),
                    Color.blue(textColor)
                )
            )

            val confidenceTextColor = configProvider.get().fieldConfidenceTextColor
            confidenceImage.imageTintList = ColorStateList.valueOf(confidenceTextColor)
            confidence.setTextColor(confidenceTextColor)
        }
    }
}
