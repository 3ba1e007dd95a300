/*
 * Stand-in for the Play services task completion listener (shortened name c_2).
 */
package e.d.a.d.e;

public interface c_2<T> {
    /** Called with the completed task. */
    void a(h_2<T> task);
}
