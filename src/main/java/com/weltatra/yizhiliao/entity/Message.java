package com.weltatra.yizhiliao.entity;

/**
 * Wrapper of an outgoing MessageBase, serialised for the send log.
 */
public class Message {
    private MessageBase message;

    public Message(MessageBase message) {
        this.message = message;
    }
}
