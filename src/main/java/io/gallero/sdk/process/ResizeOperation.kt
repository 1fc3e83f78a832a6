/*
 * Parcelable operation of type RESIZE that carries a single maxSize value.
 */
package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

@Parcelize
data class ResizeOperation(val maxSize: Int) : Operation(OperationType.RESIZE)
