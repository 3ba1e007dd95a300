/*
 * Stand-in for the RongCloud IM client: names a message type on the wire (its objectName, e.g.
 * "RC:TxtMsg"); RongIMClient decodes received content by it.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
