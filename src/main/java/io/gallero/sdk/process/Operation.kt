/*
 * Sealed parcelable base, with each subclass's type serialized as "operation".
 */
package io.gallero.sdk.process

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

sealed class Operation(@field:SerializedName("operation") val operationType: OperationType) : Parcelable
