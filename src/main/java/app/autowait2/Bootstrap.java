/*
 * init takes an id, but its body is empty, so calls do nothing.
 */
package app.autowait2;

public final class Bootstrap {

    public static void init(int id) {
    }
}
