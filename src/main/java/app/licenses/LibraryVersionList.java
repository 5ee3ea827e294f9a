/*
 * Builds a text description of libraries as space-separated name/version tokens. The set passed to
 * the constructor is formatted once; describe adds whatever the store holds when it is called.
 */
package app.licenses;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionList implements LibraryDescription {
    @Override
    public String describe() {
        // Returns the library list and any libraries added to the library store
        Set<LibraryDependency> libraries = store.getLibraries();
        // An empty store returns the constructor-time list alone, with no trailing space.
        return libraries.isEmpty()
                ? libraryList
                : libraryList + ' ' + formatLibraries(store.getLibraries());
    }

    /**
     * Every element must be a LibraryVersion. For example, a set of a 1.0 and b 2.0 gives "a/1.0
     * b/2.0" in the set's iteration order, and an empty set gives an empty string.
     */
    public static String formatLibraries(Set<LibraryDependency> libraries) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<LibraryDependency> it = libraries.iterator(); it.hasNext(); ) {
            LibraryVersion version = (LibraryVersion) it.next();
            builder.append(version.libraryName);
            builder.append('/');
            builder.append(version.version);
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public final String libraryList;
    public final LibraryStore store;

    public LibraryVersionList(Set<LibraryDependency> libraries, LibraryStore store) {
        this.libraryList = formatLibraries(libraries);
        this.store = store;
    }
}
