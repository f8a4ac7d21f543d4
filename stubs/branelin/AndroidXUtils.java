// Stand-in for the repackaged-AndroidX helper of the original build: the real AndroidX needs no styleable registry, so the classes are only kept.
package branelin;

import java.util.ArrayList;
import java.util.List;

public class AndroidXUtils {

    private static final List<Class<?>> styleableClasses = new ArrayList<>();

    public static synchronized void setStyleableClass(List<Class<?>> classes) {
        styleableClasses.clear();
        styleableClasses.addAll(classes);
    }
}
