package app.licenses;

import java.util.LinkedHashSet;
import java.util.Set;

/** The process-wide list of libraries registered at run time, in the order they were added. */
public class LibraryStore {
    /**
     * getInstance gives the shared store; new LibraryStore() makes a separate one.
     */
    private static final LibraryStore INSTANCE = new LibraryStore();

    /**
     * A set: registering an equal library again changes nothing, and the first registration fixes
     * its place.
     */
    private final Set<LibraryDependency> libraries = new LinkedHashSet<>();

    public static LibraryStore getInstance() {
        return INSTANCE;
    }

    public synchronized void register(LibraryDependency library) {
        libraries.add(library);
    }

    /** A copy, so callers can iterate while others register. */
    public synchronized Set<LibraryDependency> getLibraries() {
        return new LinkedHashSet<>(libraries);
    }
}
