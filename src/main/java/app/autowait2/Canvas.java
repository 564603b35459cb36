package app.autowait2;

import java.util.Vector;

/**
 * Plain list: frame groups and frames of an effect, the running effects of a character.
 */
public final class Canvas extends Vector {
}
