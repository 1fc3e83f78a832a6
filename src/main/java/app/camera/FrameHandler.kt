package app.camera

import android.graphics.Rect
import android.graphics.RectF

/**
 * Interface for handling preview frames.
 */
public fun interface FrameHandler {

    /**
     * Preview data handed to each FrameHandler. The frame array is stored as passed, not copied.
     */
    public class PreviewFrame(
        /** The frame image data as RAW data. */
        public val frameData: ByteArray,
        /** The width of the frame image. */
        public val width: Int,
        /** The height of the frame image. */
        public val height: Int,
        /** The orientation of the frame. */
        public val frameOrientation: Int,
        /**
         * The finder rectangle related to the current preview frame.
         * Can be `null`.
         */
        public val finderRect: Rect?,
        /**
         * The visible rectangle inside the preview frame. Can be `null`.
         */
        public val visibleRect: RectF?,
        /** The inner threshold in frame pixels related to the active finder rectangle. */
        public val finderInnerThresholdPx: Int,
        /** The outer threshold in frame pixels related to the active finder rectangle. */
        public val finderOuterThresholdPx: Int,
    ) {

        /**
         * Null rectangles compare equal to each other.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return if (other !is PreviewFrame) false else {
                frameData.contentEquals(other.frameData) &&
                    width == other.width &&
                    height == other.height &&
                    frameOrientation == other.frameOrientation &&
                    finderRect == other.finderRect &&
                    visibleRect == other.visibleRect &&
                    finderInnerThresholdPx == other.finderInnerThresholdPx &&
                    finderOuterThresholdPx == other.finderOuterThresholdPx
            }
        }

        /**
         * Each step multiplies the running result by 31 and adds the next field. Null rectangles
         * add 0. Example: a hash of 7 followed by width 640 gives 31*7+640 = 857.
         */
        override fun hashCode(): Int {
            var result = frameData.contentHashCode()
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + frameOrientation
            result = 31 * result + (finderRect?.hashCode() ?: 0)
            result = 31 * result + (visibleRect?.hashCode() ?: 0)
            result = 31 * result + finderInnerThresholdPx
            result = 31 * result + finderOuterThresholdPx
            return result
        }

        /**
         * Prints every byte of the frame, so a 460800-byte frame adds 460800 numbers to the
         * string.
         */
        override fun toString(): String =
            "Frame(frame=${frameData.contentToString()}, width=$width, height=$height, frameOrientation=$frameOrientation" +
                ", finderRect=$finderRect, visibleRect=$visibleRect, finderInnerThresholdPx=$finderInnerThresholdPx" +
                ", finderOuterThresholdPx=$finderOuterThresholdPx)"
    }

    /**
     * Handles upcoming preview frame.
     */
    public fun handleFrame(previewFrame: PreviewFrame): Boolean

}
