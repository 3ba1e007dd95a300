/*
 * Forwards each Sequence helper call unchanged to the same-named static method on its superclass
 * i_2. It keeps no state, so call order does not matter and results, including for empty
 * sequences, are whatever i_2 returns.
 */
package i.s;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class d_2 extends i_2 {
   public static <T> Sequence<T> a(Sequence<? extends T> source, int count) {
      return i_2.a(source, count);
   }

   public static <T, R> Sequence<R> a(Sequence<? extends T> source, Function1<? super T, ? extends R> mapper) {
      return i_2.a(source, mapper);
   }

   public static <T> Iterable<T> a(Sequence<? extends T> source) {
      return i_2.a(source);
   }

   /**
    * Raw Sequence and Function1 types here skip compile-time generic checks on source and mapper.
    */
   public static String a(Sequence source, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, Function1 mapper, int mask, Object extra) {
      // All nine arguments, including mask and extra, pass through in the same order, so i_2 alone
      // decides how they are read.
      return i_2.a(source, first, second, third, count, fourth, mapper, mask, extra);
   }

   public static <T> List<T> b(Sequence<? extends T> source) {
      return i_2.b(source);
   }
}
