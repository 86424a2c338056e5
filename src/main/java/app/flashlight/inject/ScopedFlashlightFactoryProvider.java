/*
 * Provider-style factory that builds a new ScopedFlashlightFactory on every get call. It reads the
 * context and both network configs from their providers at that moment rather than caching them.
 * create wraps the constructor, and newInstance builds a factory directly from already resolved
 * values without going through providers.
 */
package app.flashlight.inject;

import android.content.Context;

import javax.inject.Provider;

import config.NetworkConfig;
import factory.ProviderFactory;

public final class ScopedFlashlightFactoryProvider implements
        ProviderFactory<ScopedFlashlightFactory> {

    private final Provider<Context> contextProvider;
    private final Provider<NetworkConfig> configProvider;
    /**
     * Separate from configProvider even though both yield NetworkConfig; get passes its value in
     * the third, fallback position.
     */
    private final Provider<NetworkConfig> fallbackConfigProvider;

    public ScopedFlashlightFactoryProvider(Provider<Context> contextProvider,
                                           Provider<NetworkConfig> configProvider,
                                           Provider<NetworkConfig> fallbackConfigProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.fallbackConfigProvider = fallbackConfigProvider;
    }

    public static ScopedFlashlightFactoryProvider create(Provider<Context> contextProvider,
                                                         Provider<NetworkConfig> configProvider,
                                                         Provider<NetworkConfig> fallbackConfigProvider) {
        return new ScopedFlashlightFactoryProvider(contextProvider, configProvider, fallbackConfigProvider);
    }

    public static ScopedFlashlightFactory newInstance(Context context,
                                                      NetworkConfig config,
                                                      NetworkConfig fallbackConfig) {
        return new ScopedFlashlightFactory(context, config, fallbackConfig);
    }

    @Override
    public ScopedFlashlightFactory get() {
        // The two NetworkConfig arguments share a type, so swapping the providers here would still
        // compile but would exchange the primary and fallback configs.
        return newInstance(contextProvider.get(), configProvider.get(), fallbackConfigProvider.get());
    }
}
