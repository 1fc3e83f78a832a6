/*
 * Holds one integer resource identifier as a compile-time static constant.
 */
package io.gallero.sdk;

public final class SdkResourceIdsH {
    public static final int enc = 2131820968;
}
