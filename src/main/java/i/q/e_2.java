package i.q;

/**
 * Static forwarders only: each overload passes its arguments unchanged to the same-named h_2
 * method, adding no checks.
 */
public final class e_2 extends h_2 {
   public static int a(int value, int limit) {
      return h_2.a(value, limit);
   }

   public static int a(int value, int first, int second) {
      return h_2.a(value, first, second);
   }

   public static b a(b source, int amount) {
      return h_2.a(source, amount);
   }

   public static int b(int value, int limit) {
      return h_2.b(value, limit);
   }

   public static b c(int start, int end) {
      return h_2.c(start, end);
   }

   public static d_2 d(int start, int end) {
      return h_2.d(start, end);
   }
}
