package com.raldador.youzi.network.observer;

/**
 * Receives the payload of a game-server call, or its failure, on the main thread.
 */
public interface ApiObserver<T> {
    void onNext(T t);

    void onError(Throwable e);
}
