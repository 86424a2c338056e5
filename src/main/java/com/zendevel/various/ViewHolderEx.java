/*
 * Abstract base for holders registered with registerViewHolder; subclasses implement bindItem. The
 * adapter callbacks are forwarded in fixed pairs: attach to onAdShown, detach to onAdClosed,
 * recycle to onAdFailed.
 */
package com.zendevel.various;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import peldero.ZendevelPeldeRo;

import java.util.List;

/**
 * This is the base holder for registerViewHolder. Each adapter lifecycle callback is forwarded to
 * ZendevelPeldeRo with this holder.
 */
public abstract class ViewHolderEx<T> extends RecyclerView.ViewHolder implements Adapters.ViewHolderCallbacks {

    public interface ViewHolderFactory<T, VH extends ViewHolderEx<T>> {
        VH create(LayoutInflater inflater, ViewGroup parent);
    }

    public ViewHolderEx(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public boolean onFailedToRecycle() {
        // The returned boolean decides whether RecyclerView keeps this holder after a failed
        // recycle: true keeps it, false lets it be discarded.
        return ZendevelPeldeRo.canShowAd(this);
    }

    @Override
    public void onViewAttached() {
        ZendevelPeldeRo.onAdShown(this);
    }

    @Override
    public void onViewRecycled() {
        ZendevelPeldeRo.onAdFailed(this);
    }

    @Override
    public void onViewDetached() {
        ZendevelPeldeRo.onAdClosed(this);
    }

    protected abstract void bindItem(@NonNull T item, @NonNull List<Object> payloads);
}
