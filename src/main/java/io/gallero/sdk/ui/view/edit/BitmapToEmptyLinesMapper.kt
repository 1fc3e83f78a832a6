/*
 * Wraps a bitmap with no detected lines and a unit-square polygon, so that after a reset the whole
 * image is selected.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import app.util2.PolygonUtils
import io.reactivex.functions.Function

internal object BitmapToEmptyLinesMapper : Function<Bitmap, EditPolygonPresenter.BitmapLines> {
    override fun apply(bitmap: Bitmap) = EditPolygonPresenter.BitmapLines(
        horizontal = emptyList(),
        vertical = emptyList(),
        bitmap = bitmap,
        polygon = PolygonUtils.createUnitSquare()
    )
}
