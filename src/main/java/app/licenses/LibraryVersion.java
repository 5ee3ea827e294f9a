/*
 * Immutable pair of a library name and a version. The constructor rejects null for either one with
 * a NullPointerException, so equals, hashCode and toString can use both fields without null
 * checks.
 */
package app.licenses;

public final class LibraryVersion extends LibraryDependency {
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof LibraryDependency) {
                LibraryVersion that = (LibraryVersion)o;
                return this.libraryName.equals(that.libraryName) && this.version.equals(that.version);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Starts from 1, then for each field multiplies by 1000003 and XORs in that field's hash.
        // Order matters: the name is mixed first, so swapping name and version gives a different
        // hash.
        hash *= 1000003;
        hash ^= this.libraryName.hashCode();
        hash *= 1000003;
        hash ^= this.version.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }

    public final String libraryName;
    public final String version;
}
