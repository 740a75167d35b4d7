package com.raldador.youzi.network.observer;

import android.content.Context;

import com.raldador.youzi.http.result.HttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a game-server call and hands its payload to the ApiObserver. An answer whose code
 * is not a success reaches onError with the server's message.
 */
public class ApiSubscriber<T> implements Observer<HttpResult<T>> {
    private final ApiObserver<T> observer;

    /**
     * showLoading and cancelable ask for a loading dialog; no caller asks for one.
     */
    public ApiSubscriber(Context context, ApiObserver<T> observer, boolean showLoading, boolean cancelable) {
        this.observer = observer;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> result) {
        if (result.isSuccess()) {
            observer.onNext(result.getData());
        } else {
            observer.onError(new Exception("code " + result.getCode() + ": " + result.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
