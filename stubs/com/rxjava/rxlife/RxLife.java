/*
 * Stand-in for RxLife (com.rxjava.rxlife).
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * Ties an Observable to a lifecycle owner.
 */
public final class RxLife {

    private RxLife() {
    }

    /**
     * For observable.to(...): results arrive on the main thread and stop when the owner is destroyed.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner);
    }
}
