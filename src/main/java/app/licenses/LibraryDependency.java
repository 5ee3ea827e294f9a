/*
 * Abstract base type for the entries in library sets; it declares no members of its own.
 */
package app.licenses;

public abstract class LibraryDependency {
}
