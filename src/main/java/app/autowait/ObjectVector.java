package app.autowait;

import java.util.Vector;

public final class ObjectVector extends Vector {
}
