/*
 * RecyclerView adapter built from an AdapterBuilder. It keeps the builder's item list as given and
 * asks a TypeResolver, made from the registered bindings, for each item's view type. That view
 * type selects the ItemBinding whose creator makes the holder and whose binder fills it. Holders
 * implementing Adapters.ViewHolderCallbacks also receive attach, detach, recycle and
 * failed-recycle notifications.
 */
package com.zendevel.various;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class AdapterImpl extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The builder's list itself, not a copy, so later changes to it reach the view only through
     * the usual notify calls.
     */
    private final List<?> items;
    private final TypeResolver typeResolver;

    public AdapterImpl(Adapters.AdapterBuilder builder) {
        this.items = builder.items;
        // With the default factory, the resolver reads the bindings once here, so registrations
        // made on the builder after build() do not affect this adapter.
        this.typeResolver = builder.resolverFactory.createResolver(builder.bindings);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return typeResolver.getViewType(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Picks the binder by the holder's view type, not by the item at this position, so the
        // binder always matches how the holder was created.
        ItemBinding itemBinding = typeResolver.getItem(holder.getItemViewType());
        //noinspection unchecked
        itemBinding.itemBinder.bind(holder, items.get(position), payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBinding itemBinding = typeResolver.getItem(viewType);
        return itemBinding.viewCreator.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Holders without callbacks return false, which lets RecyclerView discard a holder it
        // could not recycle.
        return holder instanceof Adapters.ViewHolderCallbacks && ((Adapters.ViewHolderCallbacks) holder).onFailedToRecycle();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof Adapters.ViewHolderCallbacks) {
            ((Adapters.ViewHolderCallbacks) holder).onViewAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof Adapters.ViewHolderCallbacks) {
            ((Adapters.ViewHolderCallbacks) holder).onViewDetached();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof Adapters.ViewHolderCallbacks) {
            ((Adapters.ViewHolderCallbacks) holder).onViewRecycled();
        }
    }

    /**
     * The two-argument overload binds with an empty payload list, so binders only need to handle
     * the payload form.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemBinding itemBinding = typeResolver.getItem(holder.getItemViewType());
        //noinspection unchecked
        itemBinding.itemBinder.bind(holder, items.get(position), Collections.emptyList());
    }
}
