/*
 * Builds one component from a container; callers cast the returned object to the type they need.
 */
package app.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
