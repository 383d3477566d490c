/*
 * Adapts an RxJava Observable to the three-method IHttpCallback, so callers of the HTTP wrappers
 * get plain callbacks instead of observer events.
 */
package com.solrovia.baselib.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that hands a request's outcome to an IHttpCallback: the value to onSuccess, an error's
 * message to onFailed, and onFinished once the request has ended either way.
 */
public class RxConsumer<T> implements Observer<T> {

    public interface IHttpCallback<T> {
        void onSuccess(T bean);

        void onFailed(String message);

        void onFinished();
    }

    private final IHttpCallback<T> mCallback;

    public RxConsumer(IHttpCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Called once for every emitted item, so a single-response request gives one call.
        mCallback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        mCallback.onFailed(e.getMessage());
        // Rx sends no onComplete after onError, so onFinished is also called here and runs once
        // after either outcome.
        mCallback.onFinished();
    }

    @Override
    public void onComplete() {
        mCallback.onFinished();
    }
}
