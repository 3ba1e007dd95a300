/*
 * Stand-in for the Agora RTM client: the result of an asynchronous RTM call, reported on the
 * client's own thread.
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
