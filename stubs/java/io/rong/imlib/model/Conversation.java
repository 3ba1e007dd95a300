/*
 * Stand-in for the RongCloud IM client: conversation kinds. PRIVATE is one user to another,
 * SYSTEM a notice from the service itself.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CHATROOM, SYSTEM
    }
}
