/*
 * Plain holder for a version number, title and description.
 */
package app.autowait2;

public final class Metadata {
    public int version;
    public String title;
    public String description;
}
