/*
 * A component whose describe call renders its libraries as text, such as "appcompat/1.3.1
 * material/1.6.0" in the tests.
 */
package app.licenses;

public interface LibraryDescription {
    String describe();
}
