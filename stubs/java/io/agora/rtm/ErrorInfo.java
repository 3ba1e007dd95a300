/*
 * Stand-in for the Agora RTM client: why an RTM call failed. For a refused login the code is the
 * stand-in server's result (e.g. 103 for a token it did not issue).
 */
package io.agora.rtm;

public class ErrorInfo {
    private final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
