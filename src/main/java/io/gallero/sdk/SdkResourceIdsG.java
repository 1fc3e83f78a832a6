/*
 * Holds one integer resource identifier as a compile-time static constant.
 */
package io.gallero.sdk;

public final class SdkResourceIdsG {
    public static final int enc = 2131689473;

}
