/*
 * Immutable triple, one per registration, linking an item class to the creator that builds its
 * holder and the binder that fills it.
 */
package com.zendevel.various;

public final class ItemBinding {
    public final Class itemClass;
    final Adapters.ViewHolderCreator viewCreator;
    final Adapters.ItemBinder itemBinder;

    ItemBinding(Class itemClass, Adapters.ViewHolderCreator viewCreator, Adapters.ItemBinder itemBinder) {
        this.itemClass = itemClass;
        this.viewCreator = viewCreator;
        this.itemBinder = itemBinder;
    }
}
