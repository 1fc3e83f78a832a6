/*
 * Holds one integer resource identifier as a compile-time static constant.
 */
package io.gallero.sdk;

public final class SdkResourceIdsF {
    public static final int compat_browser_security_config = 2131623938;

}
