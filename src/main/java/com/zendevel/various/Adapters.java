/*
 * Entry point for building adapters. A builder collects one ItemBinding per registered item class,
 * pairing a holder creator with a binder. build() wraps them in an AdapterImpl whose TypeResolver
 * maps item classes to view types. registerViewHolder adapts ViewHolderEx subclasses to the same
 * pair.
 */
package com.zendevel.various;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class Adapters {

    public static AdapterBuilder builderFor(List<?> items) {
        // Uses the shared class-based resolver factory.
        return builderWithFactory(items, TypeResolverFactory.getInstance());
    }

    public static AdapterBuilder builderWithFactory(List<?> items, TypeResolver.ResolverFactory resolverFactory) {
        return new AdapterBuilder(items, resolverFactory);
    }

    public static class AdapterBuilder {
        final TypeResolver.ResolverFactory resolverFactory;
        final List<ItemBinding> bindings = new ArrayList<>(2);
        final List<?> items;

        AdapterBuilder(List<?> items, TypeResolver.ResolverFactory resolverFactory) {
            this.items = items;
            this.resolverFactory = resolverFactory;
        }

        public RecyclerView.Adapter<RecyclerView.ViewHolder> build() {
            return new AdapterImpl(this);
        }

        /**
         * Registering the same class twice adds two bindings; with the default resolver both get
         * one view type and the later binding wins.
         */
        public <VH extends RecyclerView.ViewHolder, T> AdapterBuilder register(Class<T> itemClass, ViewHolderCreator<VH> viewCreator, ItemBinder<VH, T> itemBinder) {
            bindings.add(new ItemBinding(itemClass, viewCreator, itemBinder));
            return this;
        }

        public <T, VH extends ViewHolderEx<T>> AdapterBuilder registerViewHolder(Class<T> itemClass, ViewHolderEx.ViewHolderFactory<T, VH> viewHolderFactory) {
            // The factory becomes the creator and bindItem the binder; since ViewHolderEx
            // implements ViewHolderCallbacks, these holders also get the adapter's lifecycle
            // calls.
            return register(itemClass, viewHolderFactory::create, ViewHolderEx::bindItem);
        }

    }

    public interface ViewHolderCreator<VH extends RecyclerView.ViewHolder> {
        public VH create(LayoutInflater layoutInflater, ViewGroup parent);
    }

    public interface ViewHolderCallbacks {

        boolean onFailedToRecycle();

        void onViewAttached();

        void onViewRecycled();

        void onViewDetached();
    }

    public interface ItemBinder<VH extends RecyclerView.ViewHolder, T> {
        void bind(VH viewHolder, T item, @NonNull List<Object> payloads);
    }
}
