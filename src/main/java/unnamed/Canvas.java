package unnamed;

import java.util.Vector;

/**
 * The package's list.
 */
public class Canvas extends Vector {
}
