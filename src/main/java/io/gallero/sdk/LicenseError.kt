/*
 * An Error subclass whose only content is one fixed message about license or feature failure.
 */
package io.gallero.sdk

class LicenseError : Error("License is not valid or feature not available")
