/*
 * Reports whether the device is charging by reading the sticky battery-changed broadcast.
 */
package battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryStatus(
    private val context: Context
)
{
    fun isCharging(): Boolean
    {
        // Registering a null receiver only returns the last sticky intent and registers nothing;
        // if there is none, the device counts as not charging.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return false
        val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        var isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL

        if (!isCharging)
        {
            // AC or USB power counts as charging; any other plug value, including the -1 default,
            // does not.
            val chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            isCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
                || chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        }

        return isCharging
    }
}
