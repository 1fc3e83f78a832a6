/*
 * Turns accelerometer readings into a smoothed change of acceleration magnitude and tells one
 * MoveListener when that value passes the listener's own threshold. Sensor updates are registered
 * only while a listener is set, through setListener and removeListener. Gravity is part of the
 * magnitude, so both tracked readings start at standard gravity to keep the first delta small.
 */
package app.drararo

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeSensor(context: Context) : SensorEventListener {

    private var listener: MoveListener? = null
    private val sensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    /** Smoothed change of the acceleration magnitude (gravity is also included here)     */
    private var filteredDelta = 0f
    /** Acceleration apparent on the phone (m / s^2)     */
    private var currentAcceleration = SensorManager.GRAVITY_EARTH
    /** Acceleration apparent on the phone last time      */
    private var previousAcceleration = SensorManager.GRAVITY_EARTH

    private fun registerListener() {
        // On a device without an accelerometer nothing is registered and no moves are ever
        // reported.
        accelerometer?.also { accelerometer ->
            sensorManager.registerListener(
                    this,
                    accelerometer,
                    SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    private fun unregisterListener() {
        sensorManager.unregisterListener(this)
    }

    fun setListener(newListener: MoveListener?) {
        // Setting the same listener again is skipped, which avoids a second registration. Null is
        // ignored, so detaching goes through removeListener.
        if (newListener != null && listener != newListener) {
            listener = newListener
            registerListener()
        }
    }

    fun removeListener(listener: MoveListener?) {
        // Clears whatever listener is set, whichever listener is passed in.
        this.listener = null
        unregisterListener()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val (x, y, z) = event.values.clone()

            previousAcceleration = currentAcceleration
            currentAcceleration = sqrt(x * x + y * y + z * z)
            val delta: Float = currentAcceleration - previousAcceleration
            val alpha = 0.9f
            // Each delta adds to 90% of the prior value, so a steady reading decays toward zero.
            // Example: deltas 0.5 then 0.3 give 0.5, then 0.45 + 0.3 = 0.75, which passes a 0.6
            // threshold.
            filteredDelta = filteredDelta * alpha + delta

            val moveIndex = filteredDelta
            listener?.let {
                if (moveIndex > it.getMoveThreshold()) it.onSignificantMove()
            }
        }
    }
}
