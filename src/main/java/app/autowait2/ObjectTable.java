package app.autowait2;

import java.util.Hashtable;

public final class ObjectTable extends Hashtable {
}
