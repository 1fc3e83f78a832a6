/*
 * Operation of type FILTER that carries which image filter to apply.
 */
package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

@Parcelize
data class FilterOperation(val filterType: ImageFilterType) : Operation(OperationType.FILTER)
