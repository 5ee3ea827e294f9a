/*
 * Component factory that collects every LibraryDependency registered in the container and wraps
 * the set, together with the shared LibraryStore, in a LibraryVersionList.
 */
package app.licenses;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.components.RestrictedContainer;

import java.util.Set;

public final class LibraryInfoProvider implements ComponentFactory {
    @Override
    public Object create(ComponentContainer container) {
        Set<LibraryDependency> libraries = ((RestrictedContainer) container)
                .setOf(LibraryDependency.class);
        return new LibraryVersionList(libraries, LibraryStore.getInstance());
    }

    /**
     * A single shared instance; the factory keeps no state.
     */
    public static final LibraryInfoProvider INSTANCE = new LibraryInfoProvider();
}
