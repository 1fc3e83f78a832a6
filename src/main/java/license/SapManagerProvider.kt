/*
 * Supplies the holder's SapManager as a javax.inject Provider; get throws until
 * SapManagerHolder.initialize has run.
 */
package license

import android.app.Application
import javax.inject.Provider as a_2
import io.gallero.sap.SapManager

class SapManagerProvider(
    private val context: Application
) : a_2<SapManager> {

    override fun get(): SapManager = SapManagerHolder.requireManager()
}
