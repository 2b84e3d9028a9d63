/*
 * Observer of one cloud call. The answer's data is parsed into T (the type argument the subclass
 * names) and handed to onSuccess; a refusal from the server goes to onResponseError with its code
 * and message; a call that got no usable answer (no network, timeout, HTTP error without a body)
 * goes to onOtherError. onResponseError falls back to onOtherError, so an observer that only
 * overrides onOtherError still hears of refusals. onFinish runs last in every case.
 */
package com.brirolin.core.backend.service.http;

import com.brirolin.core.backend.service.request.HttpResponse;

import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ClientObserver<T> implements Observer<HttpResponse> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(HttpResponse response) {
        if (response.isSuccess()) {
            T content;
            try {
                content = response.parse(dataType());
            } catch (RuntimeException e) {
                onOtherError("parse error: " + e.getMessage());
                return;
            }
            onSuccess(content);
        } else if (response.getOk() == null || response.getCode() == null || response.getCode() == -1) {
            // no answer from the server: the request layer wrote the cause into the message
            onOtherError(response.getMessage());
        } else {
            onResponseError(response.getCode(), response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onOtherError(exceptionTransform(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onSuccess(T content) {
    }

    public void onResponseError(int errorCode, String errorInfo) {
        onOtherError(errorInfo);
    }

    public void onOtherError(String error) {
    }

    public void onFinish() {
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** A short text for a failed call, e.g. "network error: Connection refused". */
    public static String exceptionTransform(Throwable e) {
        if (e == null) {
            return "unknown error";
        }
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return "timeout: " + e.getMessage();
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "network error: " + e.getMessage();
        }
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    /** T as the subclass names it, followed through generic subclasses; Object when unnamed. */
    protected Type dataType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != null && c != ClientObserver.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = sup instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) sup).getRawType() : (Class<?>) sup;
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            c = raw;
        }
        Type t = bound.get(ClientObserver.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }
}
