/*
 * Holds three integer resource identifiers as compile-time static constants.
 */
package io.gallero.sdk;

public final class SdkResourceIdsB {
    public static final int resourceId = 2131099869;
    public static final int init = 2131099871;
    public static final int vars = 2131099882;
}
