/*
 * A ClientObserver that turns the answer of a cloud call into one RxResponse on an emitter:
 * success with the parsed data, or failure with the message (and the server's code). Nothing is
 * emitted once the emitter is disposed. Create it as a subclass that names T
 * (new RxServiceQueryCallback<Bean>(emitter) {}) so the data is parsed into T.
 */
package com.brirolin.module.device.info;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;

import io.reactivex.ObservableEmitter;

public class RxServiceQueryCallback<T> extends ClientObserver<T> {

    private final ObservableEmitter<RxResponse<T>> emitter;

    public RxServiceQueryCallback(ObservableEmitter<RxResponse<T>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(T content) {
        emit(RxResponse.createSuccess(content));
    }

    @Override
    public void onResponseError(int errorCode, String errorInfo) {
        RxResponse<T> response = RxResponse.createFailed("errorCode = " + errorCode + " , errorInfo = " + errorInfo);
        response.errorCode = errorCode;
        emit(response);
    }

    @Override
    public void onOtherError(String error) {
        emit(RxResponse.createFailed(error));
    }

    private void emit(RxResponse<T> response) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(response);
        }
    }
}
