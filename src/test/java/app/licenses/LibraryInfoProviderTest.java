/*
 * Checks that a provided LibraryDescription lists its own libraries, in their order, before those
 * registered in a LibraryStore. It also checks how LibraryVersion equality decides duplicates.
 */
package app.licenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.components.RestrictedContainer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class LibraryInfoProviderTest {
    /** The README's example. */
    @Test
    public void describeListsTheContainersLibrariesThenTheStoresOnes() {
        RestrictedContainer container = new RestrictedContainer(Arrays.asList(
                new LibraryVersion("appcompat", "1.3.1"), new LibraryVersion("material", "1.6.0")));
        // Registers in the process-wide store, which keeps this entry for later tests in the same
        // run.
        LibraryStore.getInstance().register(new LibraryVersion("fragment", "1.3.6"));

        LibraryDescription libraries = (LibraryDescription) LibraryInfoProvider.INSTANCE.create(container);

        assertEquals("appcompat/1.3.1 material/1.6.0 fragment/1.3.6", libraries.describe());
    }

    /** A store of its own, so the shared one stays as the other test leaves it. */
    @Test
    public void storeLibrariesComeAfterAndEqualVersionsCountOnce() {
        LibraryStore store = new LibraryStore();
        store.register(new LibraryVersion("b", "2"));
        Set<LibraryDependency> own = new LinkedHashSet<>(Arrays.asList(new LibraryVersion("c", "3"), new LibraryVersion("a", "1")));
        // Two libraries are registered after the list is built and still show up, so describe
        // reads the store when it runs.
        LibraryVersionList list = new LibraryVersionList(own, store);
        store.register(new LibraryVersion("b", "2"));
        store.register(new LibraryVersion("a", "1"));

        // b/2 is registered twice but appears once because the store's set uses LibraryVersion
        // equality. a/1 appears twice because own and store entries are not merged.
        assertEquals("c/3 a/1 b/2 a/1", list.describe());
        assertEquals(new LibraryVersion("b", "2"), new LibraryVersion("b", "2"));
        assertEquals(new LibraryVersion("b", "2").hashCode(), new LibraryVersion("b", "2").hashCode());
        assertNotEquals(new LibraryVersion("b", "2"), new LibraryVersion("b", "3"));
    }
}
