/*
 * Stand-in for the Facebook SDK's result callback (real names): success, cancel or error of a
 * login.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
