/*
 * Provider-style factory that builds a new CameraOffState on each get call. It pulls a Context and
 * a ScopedFlashlightFactory from the injected providers at that moment.
 */
package app.flashlight.inject;

import android.content.Context;

import javax.inject.Provider;

import factory.ProviderFactory;

public final class KeyedFactoryProvider implements ProviderFactory<CameraOffState> {

    private final Provider<Context> contextProvider;
    private final Provider<ScopedFlashlightFactory> factoryProvider;

    public KeyedFactoryProvider(Provider<Context> contextProvider,
                                Provider<ScopedFlashlightFactory> factoryProvider) {
        this.contextProvider = contextProvider;
        this.factoryProvider = factoryProvider;
    }

    public static KeyedFactoryProvider create(Provider<Context> contextProvider,
                                              Provider<ScopedFlashlightFactory> factoryProvider) {
        return new KeyedFactoryProvider(contextProvider, factoryProvider);
    }

    /**
     * The factory arrives typed as Object and is cast here, so any argument that is not a
     * ScopedFlashlightFactory throws ClassCastException.
     */
    public static CameraOffState newInstance(Context context, Object factory) {
        return new CameraOffState(context, (ScopedFlashlightFactory) factory);
    }

    @Override
    public CameraOffState get() {
        return newInstance(contextProvider.get(), factoryProvider.get());
    }
}
