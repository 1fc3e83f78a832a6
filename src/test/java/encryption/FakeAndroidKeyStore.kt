/*
 * Registers a JCA provider named AndroidKeyStore that serves a KeyStore and an AES KeyGenerator
 * from one in-memory map. Keys made by the generator are put into the map under the alias in their
 * KeyGenParameterSpec, so the key store finds them afterwards without any explicit store call. The
 * map lives in the companion object and is shared by every instance the JCA creates; install()
 * clears it and replaces any provider of that name, and uninstall() removes the provider but keeps
 * the map.
 */
package encryption

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Test helper: the JVM has no "AndroidKeyStore", which the Jetpack security library keeps its
 * master key in. This provider keeps plain AES keys in memory under that name.
 */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", 1.0, "in-memory AndroidKeyStore for tests") {

    init {
        // The JCA builds these classes by name through reflection, so each needs a public
        // no-argument constructor.
        put("KeyStore.AndroidKeyStore", MemoryKeyStore::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    class MemoryKeyStore : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept; each call returns the current time.
         */
        override fun engineGetCreationDate(alias: String): Date = Date()
        /**
         * Only key entries are supported; the certificate chain is dropped.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Enumerates the live map's key set, so it must not be used while entries are added or
         * removed.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Store and load do nothing: the keys exist only in memory for the life of the process.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        /**
         * Set by the parameter-spec init and required before generateKey; the other init forms
         * throw.
         */
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineGenerateKey(): SecretKey {
            val spec = spec!!
            // A plain AES key from the JVM's own provider, of the spec's size, stored under the
            // spec's alias so that MemoryKeyStore.engineGetKey returns the same key.
            return KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey()
                .also { keys[spec.keystoreAlias] = it }
        }
    }

    companion object {
        /**
         * One map for every instance, because the JCA creates a fresh KeyStoreSpi for each
         * KeyStore.getInstance call.
         */
        private val keys = HashMap<String, Key>()

        fun install() {
            // Drops any provider already registered under the name, so the fresh one is the one
            // found.
            Security.removeProvider("AndroidKeyStore")
            // Cleared on each install, so a test never finds a key that an earlier test generated.
            keys.clear()
            Security.addProvider(FakeAndroidKeyStore())
        }

        fun uninstall() {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
