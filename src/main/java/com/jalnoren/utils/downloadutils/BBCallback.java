/*
 * Narrows Retrofit's callbacks to one success path and one failure path with a short message.
 */
package com.jalnoren.utils.downloadutils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调：成功且有内容时 onSuccess，否则 onFail
 */
public abstract class BBCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx reply with no body, such as 204, goes to onFail as "http 204".
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response);
        } else {
            onFail("http " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network errors pass on the exception message, which may be null.
        onFail(t.getMessage());
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response);

    protected abstract void onFail(String msg);
}
