package app.components;

/** Holds the components a ComponentFactory builds from. */
public interface ComponentContainer {
}
