/*
 * Lookup of a TorchOnState by string key; the result may be null.
 */
package app.flashlight.inject;

import androidx.annotation.Nullable;

public interface KeyedLookup {

    @Nullable
    TorchOnState get(String key);
}
