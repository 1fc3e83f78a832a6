package io.gallero.sdk.process

import android.os.Parcelable

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each subclass fixes its OperationType through this constructor argument.
 */
sealed class Operation(@field:c_2("operation") val operationType: OperationType) : Parcelable
