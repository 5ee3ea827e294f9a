package app.components;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** A container of a fixed collection of components, handed out by class. */
public class RestrictedContainer implements ComponentContainer {
    /**
     * Kept as passed, not copied, so later changes to the collection show in setOf.
     */
    public final Collection<?> components;

    public RestrictedContainer(Collection<?> components) {
        this.components = components;
    }

    /** The components that are instances of type, in the collection's order. */
    public <T> Set<T> setOf(Class<T> type) {
        // A set, so a component listed twice comes back once; empty when nothing matches.
        Set<T> result = new LinkedHashSet<>();
        for (Object component : components) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
        }
        return result;
    }
}
