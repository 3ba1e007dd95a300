/*
 * Gathers string and char-sequence helpers behind one class, where each static method passes its
 * arguments unchanged to a same-named method on o, n, g_2 or k and returns that result. None of
 * the shown methods call q, even though the class extends it. With no fields, calls share no state
 * and need no particular order, and null, empty or out-of-range input is handled however the
 * target method handles it.
 */
package i.t;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.StringCompanionObject;

public final class f_2 extends q {
   public static int a(CharSequence text, char ch, int start, boolean flag, int mask, Object extra) {
      return o.a(text, ch, start, flag, mask, extra);
   }

   public static int a(CharSequence text, String other, int start, boolean flag, int mask, Object extra) {
      return o.a(text, other, start, flag, mask, extra);
   }

   public static String a(CharSequence text, int count) {
      return n.a(text, count);
   }

   public static String a(String text, char first, char second, boolean flag, int mask, Object extra) {
      return n.a(text, first, second, flag, mask, extra);
   }

   public static String a(String text, CharSequence other) {
      return o.a(text, other);
   }

   public static String a(String text, String other, int mask, Object extra) {
      // This is the only method that routes to g_2, and it takes mask and extra without a flag.
      return g_2.a(text, other, mask, extra);
   }

   public static String a(String text, String first, String second, boolean flag, int mask, Object extra) {
      return n.a(text, first, second, flag, mask, extra);
   }

   /**
    * The comparator comes from n based on the StringCompanionObject passed in, so this class adds
    * no ordering rule of its own.
    */
   public static Comparator<String> a(StringCompanionObject owner) {
      return n.a(owner);
   }

   /**
    * The list comes back as a raw List, so callers get no compile-time element type and must cast
    * its elements themselves.
    */
   public static List a(CharSequence text, char[] chars, boolean flag, int limit, int mask, Object extra) {
      return o.a(text, chars, flag, limit, mask, extra);
   }

   public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform) throws IOException {
      // This is the only void method; any IOException thrown by k.a while appending reaches the
      // caller unhandled.
      k.a(appendable, element, transform);
   }

   public static boolean a(CharSequence text, char ch, boolean flag, int mask, Object extra) {
      return o.a(text, ch, flag, mask, extra);
   }

   public static boolean a(CharSequence text, CharSequence other, boolean flag, int mask, Object extra) {
      return o.a(text, other, flag, mask, extra);
   }

   /**
    * The four-argument form goes to n's four-argument overload, while the six-argument form below,
    * with mask and extra, goes to n's six-argument one.
    */
   public static boolean a(String text, String other, int offset, boolean flag) {
      return n.a(text, other, offset, flag);
   }

   public static boolean a(String text, String other, int offset, boolean flag, int mask, Object extra) {
      return n.a(text, other, offset, flag, mask, extra);
   }

   public static boolean a(String text, String other, boolean flag, int mask, Object extra) {
      return n.a(text, other, flag, mask, extra);
   }

   public static int b(CharSequence text, char ch, int start, boolean flag, int mask, Object extra) {
      return o.b(text, ch, start, flag, mask, extra);
   }

   /**
    * As with the offset pair above, the plain three-argument call and the mask-and-extra call
    * reach separate overloads on n.
    */
   public static boolean b(String text, String other, boolean flag) {
      return n.b(text, other, flag);
   }

   public static boolean b(String text, String other, boolean flag, int mask, Object extra) {
      return n.b(text, other, flag, mask, extra);
   }

   public static boolean c(String text, String other, boolean flag) {
      return n.c(text, other, flag);
   }

   /**
    * The result is whatever o.f returns, typed only as CharSequence, so callers should not assume
    * it is a String.
    */
   public static CharSequence f(CharSequence text) {
      return o.f(text);
   }
}
