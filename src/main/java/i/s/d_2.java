package i.s;

import java.util.List;

/**
 * Each call goes unchanged to i_2; null and range behaviour is decided there.
 */
public final class d_2 extends i_2 {
   public static <T> c_2<T> a(c_2<? extends T> source, int count) {
      return i_2.a(source, count);
   }

   public static <T, R> c_2<R> a(c_2<? extends T> source, i.p.c.b<? super T, ? extends R> mapper) {
      return i_2.a(source, mapper);
   }

   public static <T> Iterable<T> a(c_2<? extends T> source) {
      return i_2.a(source);
   }

   /**
    * Raw c_2 and i.p.c.b types here skip compile-time generic checks on source and mapper.
    */
   public static String a(c_2 source, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, i.p.c.b mapper, int mask, Object extra) {
      return i_2.a(source, first, second, third, count, fourth, mapper, mask, extra);
   }

   public static <T> List<T> b(c_2<? extends T> source) {
      return i_2.b(source);
   }
}
