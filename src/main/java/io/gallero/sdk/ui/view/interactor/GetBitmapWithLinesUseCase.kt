/*
 * Loads an image file together with the contour detector's findings on it, for polygon editing.
 * The file path is emitted once and the detector runs on it. The result code then decides whether
 * the detected lines are passed on; the bitmap and the polygon are included in both cases.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.BitmapFactory
import org.apache.commons.io.FileUtils
import io.reactivex.Flowable
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter

class GetBitmapWithLinesUseCase(private val contourDetector: ContourDetector) {
    internal fun getBitmapWithLinesUsecase(imagePath: String): Flowable<EditPolygonPresenter.BitmapLines> {
        return Flowable.fromCallable { FileUtils.getFile(imagePath).path }.take(1)
            .map { path ->
                return@map when (contourDetector.detect(path)) {
                    // These four results count as a usable detection. The horizontal and vertical
                    // lines are read from the detector after detect, so they reflect this call,
                    // and are passed on with the bitmap.
                    DetectionResult.OK, DetectionResult.OK_BUT_BAD_ANGLES,
                    DetectionResult.OK_BUT_TOO_SMALL, DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                        val horizontalLineList = contourDetector.horizontalLines
                        val verticalLineList = contourDetector.verticalLines
                        // A missing polygon becomes an empty list, so this method never hands null
                        // as the polygon.
                        val polygon = contourDetector.polygonF ?: emptyList()
                        // The file is decoded without sampling options, so the bitmap keeps the
                        // file's full size.
                        val bitmap = BitmapFactory.decodeFile(path)
                        EditPolygonPresenter.BitmapLines(
                            horizontalLineList,
                            verticalLineList,
                            bitmap,
                            polygon
                        )
                    }
                    else -> {
                        // Any other result passes null for both line lists and keeps only the
                        // decoded bitmap and whatever polygon the detector holds.
                        val bitmap = BitmapFactory.decodeFile(path)
                        val polygon = contourDetector.polygonF ?: emptyList()
                        EditPolygonPresenter.BitmapLines(null, null, bitmap, polygon)
                    }
                }
            }
    }
}
