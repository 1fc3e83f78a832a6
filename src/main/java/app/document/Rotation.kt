/*
 * Quarter-turn rotations with their degree values.
 */
package app.document

enum class Rotation(val degrees: Int) {
    ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270), ROTATION_360(360);

    companion object {
        /**
         * Advances by 90 degrees: 0 or 360 goes to 90, and 270 goes to 360 rather than 0, so this
         * never returns ROTATION_0.
         */
        fun nextRotation(type: Rotation): Rotation {
            var degrees = ROTATION_0
            when (type) {
                ROTATION_0, ROTATION_360 -> degrees = ROTATION_90
                ROTATION_90 -> degrees = ROTATION_180
                ROTATION_180 -> degrees = ROTATION_270
                ROTATION_270 -> degrees = ROTATION_360
            }
            return degrees
        }
    }
}
