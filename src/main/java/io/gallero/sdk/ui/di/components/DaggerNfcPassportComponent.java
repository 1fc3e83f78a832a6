/*
 * Assembles NfcPassportScannerFragment, which receives an MRZ camera presenter, an NFC passport
 * presenter, a camera permission check and an MRZ scanner. The Builder requires a NavigatorModule,
 * an MrzModule, a NfcPassportModule and a parent SDKUIComponent. The constructor wraps each
 * module's factory in a caching provider. Because the Navigator and MrzScanningSession providers
 * are cached, the MRZ presenter and the NFC presenter built in one inject call receive the same
 * navigator and the same session object. Use cases are created anew on every request.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.MrzModule;
import io.gallero.sdk.ui.di.modules.MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.di.modules.NfcPassportModule;
import io.gallero.sdk.ui.di.modules.NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;
import io.gallero.sdk.ui.view.mrz.MrzScanningSession;
import io.gallero.sdk.ui.view.nfc.BaseNfcPassportFragment_MembersInjector;
import io.gallero.sdk.ui.view.nfc.NfcPassportPresenter;
import io.gallero.sdk.ui.view.nfc.NfcPassportScannerFragment;
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback;
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

public final class DaggerNfcPassportComponent implements NfcPassportComponent {
    private final SDKUIComponent sDKUIComponent;

    private Provider<Navigator> providesNavigatorProvider;

    /**
     * Cached per component: the same MrzScanningSession goes to both getMRZCameraPresenter and
     * getNfcPassportPresenter.
     */
    private Provider<MrzScanningSession> provideMrzScanningSession$rtu_ui_bundle_releaseProvider;

    /**
     * Cached like the others, so every NfcPassportPresenter from this component gets the same
     * PassportPhotoSaveCallback.
     */
    private Provider<PassportPhotoSaveCallback> providePassportPhotoSaveCallback$rtu_ui_bundle_releaseProvider;

    private DaggerNfcPassportComponent(NavigatorModule navigatorModuleParam, MrzModule mrzModuleParam,
                                       NfcPassportModule nfcPassportModuleParam, SDKUIComponent sDKUIComponentParam) {
        this.sDKUIComponent = sDKUIComponentParam;
        initialize(navigatorModuleParam, mrzModuleParam, nfcPassportModuleParam, sDKUIComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
        return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Uses the same parent Context as the camera permission check, but a new instance is made on
     * each call.
     */
    private CheckNfcStateUseCase getCheckNfcStateUseCase() {
        return new CheckNfcStateUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    }

    private MRZCameraPresenter getMRZCameraPresenter() {
        return new MRZCameraPresenter(getCheckCameraPermissionUseCase(), providesNavigatorProvider.get(), provideMrzScanningSession$rtu_ui_bundle_releaseProvider.get());
    }

    /**
     * Mixes cached and fresh dependencies. The navigator, photo callback and MRZ session are the
     * shared cached instances, while the three NFC use cases are built new inside this call. Only
     * the background scheduler is passed from the parent; unlike the multiple-objects presenter,
     * no UI scheduler is given here.
     */
    private NfcPassportPresenter getNfcPassportPresenter() {
        return new NfcPassportPresenter(providesNavigatorProvider.get(), Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"), getCheckNfcStateUseCase(), getProcessNfcTagUseCase(), getSaveNfcPassportImageUseCase(), providePassportPhotoSaveCallback$rtu_ui_bundle_releaseProvider.get(),
                provideMrzScanningSession$rtu_ui_bundle_releaseProvider.get());
    }

    /**
     * In DaggerSDKUIComponent, passportNfcScanner forwards to SdkComponent with a null check, so a
     * missing reader fails here with NullPointerException.
     */
    private ProcessNfcTagUseCase getProcessNfcTagUseCase() {
        return new ProcessNfcTagUseCase(Preconditions.checkNotNull(sDKUIComponent.passportNfcScanner(), "Cannot return null from a non-@Nullable component method"));
    }

    private SaveNfcPassportImageUseCase getSaveNfcPassportImageUseCase() {
        // In DaggerSDKUIComponent, imageFileIOProcessor returns a BitmapIO read from
        // sdkComponent.bitmapIO(). It is not the ImageFileIOProcessor that is exposed as
        // fileIOProcessor.
        return new SaveNfcPassportImageUseCase(Preconditions.checkNotNull(sDKUIComponent.nfcPassportFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Runs once, from the constructor. All three providers must be set before any inject call,
     * because every presenter getter reads them.
     */
    private void initialize(final NavigatorModule navigatorModuleParam, final MrzModule mrzModuleParam,
                            final NfcPassportModule nfcPassportModuleParam, final SDKUIComponent sDKUIComponentParam) {
        this.providesNavigatorProvider = DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
        this.provideMrzScanningSession$rtu_ui_bundle_releaseProvider = DoubleCheck.provider(MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory.create(mrzModuleParam));
        this.providePassportPhotoSaveCallback$rtu_ui_bundle_releaseProvider = DoubleCheck.provider(NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory.create(nfcPassportModuleParam));
    }

    @Override
    public void inject(NfcPassportScannerFragment nfcPassportScannerFragment) {
        injectNfcPassportScannerFragment(nfcPassportScannerFragment);
    }

    private NfcPassportScannerFragment injectNfcPassportScannerFragment(
            NfcPassportScannerFragment nfcPassportScannerFragment) {
        // One injection produces two permission use cases: this one, and another built inside the
        // MRZ presenter by getMRZCameraPresenter.
        BaseNfcPassportFragment_MembersInjector.injectCheckCameraPermissionUseCase(nfcPassportScannerFragment, getCheckCameraPermissionUseCase());
        BaseNfcPassportFragment_MembersInjector.injectMrzCameraPresenter(nfcPassportScannerFragment, getMRZCameraPresenter());
        BaseNfcPassportFragment_MembersInjector.injectNfcPassportPresenter(nfcPassportScannerFragment, getNfcPassportPresenter());
        BaseNfcPassportFragment_MembersInjector.injectMrzScanner(nfcPassportScannerFragment, Preconditions.checkNotNull(sDKUIComponent.mrzScanner(), "Cannot return null from a non-@Nullable component method"));
        return nfcPassportScannerFragment;
    }

    public static final class Builder {
        private MrzModule mrzModule;

        private NavigatorModule navigatorModule;

        private NfcPassportModule nfcPassportModule;

        private SDKUIComponent sDKUIComponent;

        private Builder() {
        }

        public NfcPassportComponent build() {
            // All four inputs are mandatory. Leaving any one unset makes build throw
            // IllegalStateException, and each setter throws NullPointerException on a null
            // argument.
            Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
            Preconditions.checkBuilderRequirement(mrzModule, MrzModule.class);
            Preconditions.checkBuilderRequirement(nfcPassportModule, NfcPassportModule.class);
            Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
            return new DaggerNfcPassportComponent(navigatorModule, mrzModule, nfcPassportModule, sDKUIComponent);
        }

        public Builder mrzModule(MrzModule mrzModule) {
            this.mrzModule = Preconditions.checkNotNull(mrzModule);
            return this;
        }

        public Builder navigatorModule(NavigatorModule navigatorModule) {
            this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
            return this;
        }

        public Builder nfcPassportModule(NfcPassportModule nfcPassportModule) {
            this.nfcPassportModule = Preconditions.checkNotNull(nfcPassportModule);
            return this;
        }

        public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
            this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
            return this;
        }
    }
}
