/*
 * Maps items to view types and view types back to bindings.
 */
package com.zendevel.various;

import java.util.List;

public interface TypeResolver {

    int getViewType(Object item);

    ItemBinding getItem(int viewType);

    public interface ResolverFactory {
        TypeResolver createResolver(List<ItemBinding> items);
    }

}
