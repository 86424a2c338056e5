/*
 * Base class for the screen presenters. It holds the view that subclasses call into and gives
 * empty bodies for the six owner callbacks a through f, so a subclass overrides only the ones it
 * needs. Only f has a body here, which detaches the presenter from the owner.
 */
package com.core.flashlight.contract.base;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.h;

public class BasePresenter<T extends BaseContract.View2> implements DefaultLifecycleObserver, BaseContract.Presenter<T> {

    /**
     * This field is not assigned in this class, yet subclasses dereference it in their callbacks,
     * so it must be set before any callback runs.
     */
    protected T view;

    @Override
    public void a(h owner) {

    }

    @Override
    public void b(h owner) {

    }

    @Override
    public void c(h owner) {

    }

    @Override
    public void d(h owner) {

    }

    @Override
    public void e(h owner) {

    }

    @Override
    public void f(h owner) {
        //BasePresenter automatically unregister with lifecycle when it self is destroyed
        owner.d().b(this);
    }
}
