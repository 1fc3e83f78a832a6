/*
 * Holds one integer resource identifier as a compile-time static constant.
 */
package io.gallero.sdk;

public final class SdkResourceIdsC {
    public static final int decode = 2131165286;
}
