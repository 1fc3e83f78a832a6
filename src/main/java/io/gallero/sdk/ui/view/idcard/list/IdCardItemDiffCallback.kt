package io.gallero.sdk.ui.view.idcard.list

import androidx.recyclerview.widget.DiffUtil
import idcard.IdScanResult2

/**
 * Two fields of the same type but with different text or confidence pass b but fail a.
 */
internal class IdCardItemDiffCallback : DiffUtil.ItemCallback<IdScanResult2.Field>() {
    // Compares text, type and confidence of both fields
    override fun areContentsTheSame(oldItem: IdScanResult2.Field, newItem: IdScanResult2.Field): Boolean {
        return oldItem.text == newItem.text && oldItem.type == newItem.type && oldItem.textConfidence == newItem.textConfidence
    }

    // Compares only the type of both fields
    override fun areItemsTheSame(oldItem: IdScanResult2.Field, newItem: IdScanResult2.Field): Boolean {
        return oldItem.type == newItem.type
    }
}
