/*
 * Two empty marker interfaces: View2 extends h, and Presenter, typed by a View2, extends g, so
 * that each screen contract can specialise both.
 */
package com.core.flashlight.contract.base;

import android.arch.lifecycle.g;
import android.arch.lifecycle.h;

public interface BaseContract {
    interface View2 extends h {

    }

    interface Presenter<T extends BaseContract.View2> extends g {

    }
}
