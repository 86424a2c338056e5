package com.zendevel.various;

import android.util.ArrayMap;
import android.util.SparseArray;

import java.util.List;

/**
 * This is a stateless singleton factory, and each adapter gets its own ClassTypeResolver.
 */
public final class TypeResolverFactory implements TypeResolver.ResolverFactory {

    private static final TypeResolverFactory instance = new TypeResolverFactory();

    private TypeResolverFactory() {
    }

    public static TypeResolverFactory getInstance() {
        return instance;
    }

    @Override
    public TypeResolver createResolver(List<ItemBinding> bindings) {
        return new ClassTypeResolver(bindings);
    }

    static final class ClassTypeResolver implements TypeResolver {
        private final SparseArray<ItemBinding> itemsByType;
        // View type ids are shared by all resolvers, one per item class.
        private static final ArrayMap<Class, Integer> typeIds = new ArrayMap<>(8);

        ClassTypeResolver(List<ItemBinding> items) {
            this.itemsByType = new SparseArray<>(items.size());
            for (ItemBinding item : items) {
                Class itemClass = item.itemClass;
                Integer itemViewType = typeIds.get(itemClass);
                if (itemViewType == null) {
                    // Ids start at 1 and follow first-registration order across all resolvers. For
                    // example, the third distinct class gets 3. Ids are never removed.
                    itemViewType = typeIds.size() + 1;
                    typeIds.put(itemClass, itemViewType);
                }
                // If a class is registered twice, the later binding replaces the earlier one.
                itemsByType.put(itemViewType, item);
            }
        }

        @Override
        public int getViewType(Object item) {
            // Only the exact runtime class matches, so a subclass of a registered class is not
            // found.
            return findForClass(item.getClass());
        }

        @Override
        public ItemBinding getItem(int viewType) {
            return itemsByType.get(viewType);
        }

        private int findForClass(Class itemClass) {
            Integer viewType = typeIds.get(itemClass);
            // The ids are shared, so an id is only this resolver's if it holds a binding for it.
            if (viewType != null && itemsByType.get(viewType) != null) {
                return viewType;
            }
            // An item class unregistered here fails, when RecyclerView asks for its view type.
            throw new RuntimeException(String.format("%s not found match item, make sure it has been registered", itemClass.getName()));
        }
    }
}
