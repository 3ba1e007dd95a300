/*
 * Stand-in for the RongCloud IM client: thrown by RongIMClient.registerMessageType for a message
 * class without a @MessageTag.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
