package io.gallero.sap;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Date;

import license2.LicenseErrorListener;
import license2.LicenseInfo;
import license2.LicenseStatus;
import license2.SdkFeature;

@SuppressWarnings("JniMissingFunction")
public class SapManager {

    private SDKLicenseErrorHandler handler = new SDKLicenseErrorHandler(null);

    private native void setLicenseFailureHandler(SDKLicenseErrorHandler handler);

    private native boolean enabled(int featureCode);

    private native void install(Object app, byte[] licenseKey);

    private native boolean active();

    private native int getStatusOfLicense();

    private native long getLicenseExpiration();

    private boolean isFeatureActive(SdkFeature feature, LicenseInfo licenseInfo) {
        return licenseInfo.isValid()
                && (feature == SdkFeature.NoSdkFeature || enabled(feature.getCode()));
    }

    private void handleLicenceStatusError(LicenseStatus status, SdkFeature feature) {
        handler.handle(status.getCode(), feature.getCode());
    }

    public Boolean checkLicenseStatus(SdkFeature feature) {
        LicenseInfo licenseStatus = getLicenseStatus();

        boolean featureActive = isFeatureActive(feature, licenseStatus);
        if (!featureActive) {
            handleLicenceStatusError(licenseStatus.getStatus(), feature);
        }
        return featureActive;
    }

    public boolean checkLicenseStatusSilently(SdkFeature feature) {
        LicenseInfo licenseStatus = getLicenseStatus();
        return isFeatureActive(feature, licenseStatus);
    }

    public LicenseInfo getLicenseStatus() {
        int status = getStatusOfLicense();
        long expiration = getLicenseExpiration();

        LicenseStatus enumStatus = LicenseStatus.fromCode(status);
        Date validTill = null;
        if ((enumStatus == LicenseStatus.StatusOkay || enumStatus == LicenseStatus.StatusTrial) && expiration != 0) {
            validTill = new Date(expiration * 1000L);
        }
        return new LicenseInfo(enumStatus, validTill);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public void install(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            byte[] rest = (key + "\u0000").getBytes(Charset.forName("ASCII"));
            install(context, rest);
        }

        setLicenseFailureHandler(handler);
    }

    public boolean isLicenseActive() {
        return active();
    }

    public void setLicenceErrorHandler(LicenseErrorListener listener) {
        handler = new SDKLicenseErrorHandler(listener);
        setLicenseFailureHandler(handler);
    }

}
