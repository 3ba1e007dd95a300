/*
 * Exposes int clamping and range helpers by forwarding each call unchanged to the same-named
 * static method on h_2, which it extends, holding no state and adding no logic.
 */
package i.q;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class e_2 extends h_2 {
   public static int a(int value, int limit) {
      return h_2.a(value, limit);
   }

   public static int a(int value, int first, int second) {
      return h_2.a(value, first, second);
   }

   public static IntProgression a(IntProgression source, int amount) {
      return h_2.a(source, amount);
   }

   public static int b(int value, int limit) {
      return h_2.b(value, limit);
   }

   public static IntProgression c(int start, int end) {
      return h_2.c(start, end);
   }

   public static IntRange d(int start, int end) {
      return h_2.d(start, end);
   }
}
