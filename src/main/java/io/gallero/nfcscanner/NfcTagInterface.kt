package io.gallero.nfcscanner

import android.nfc.tech.IsoDep
import java.io.IOException

/**
 * Implement the communication between the native NFC library and the Android NFC interface.
 */
internal class NfcTagInterface(private val isoDepTag: IsoDep) {

    // Formats bytes as space-separated upper-case hex values, e.g. "0x0A 0xFF"
    private fun ByteArray.toHexDump(): String = joinToString(" ") {
        "0x" + it.toUByte().toString(16).uppercase().padStart(2, '0')
    }

    /**
     * Never propagates IOException: a disconnected tag and a failed transceive both return the
     * same two zero bytes as failure status.
     */
    fun sendCommand(rawCommand: ByteArray): ByteArray {
        if (!isoDepTag.isConnected) {
            return byteArrayOf(0, 0)
        }

        return try {
            isoDepTag.transceive(rawCommand)
        } catch (exception: IOException) {
            // Return an unsuccessful status to the native library
            byteArrayOf(0, 0)
        }
    }
}
