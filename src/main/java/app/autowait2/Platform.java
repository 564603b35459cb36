/*
 * Static hooks that take an id and have empty bodies, so calls to them have no effect.
 */
package app.autowait2;

public final class Platform {

    public static void setTimeout(int id) {
    }

    public static void setMode(int id) {
    }
}
