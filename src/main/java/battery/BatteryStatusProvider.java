package battery;

import android.content.Context;
import javax.inject.Provider;

/**
 * Provider of BatteryStatus. Each get() call builds a new BatteryStatus from the context provider.
 */
public final class BatteryStatusProvider implements Provider<BatteryStatus> {
    private final Provider<Context> contextProvider;

    public BatteryStatusProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static BatteryStatusProvider create(Provider<Context> contextProvider) {
        return new BatteryStatusProvider(contextProvider);
    }

    @Override
    public BatteryStatus get() {
        return new BatteryStatus(this.contextProvider.get());
    }
}
