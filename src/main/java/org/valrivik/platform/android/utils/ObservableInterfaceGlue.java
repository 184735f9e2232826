/*
 * Adapts a Consumer to an RxJava Observer: each value is passed on, completion is ignored, and
 * errors are only logged, never rethrown.
 */
package org.valrivik.platform.android.utils;

import com.annimon.stream.function.Consumer;

import rx.Observer;

import timber.log.Timber;

public class ObservableInterfaceGlue<T> implements Observer<T> {
    private final Consumer<T> iface;

    public ObservableInterfaceGlue(Consumer<T> iface) {
        this.iface = iface;
    }

    @Override
    public void onNext(T t) {
        iface.accept(t);
    }

    @Override
    public void onCompleted() {
        // don't care
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "ObservableInterfaceGlue failed");
    }
}
