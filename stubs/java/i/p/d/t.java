/*
 * Stand-in for the shortened kotlin String companion object (kotlin.jvm.internal.StringCompanionObject):
 * only the receiver of the String extensions in i.t.n; it carries nothing.
 */
package i.p.d;

public final class t {
}
