/*
 * Empty marker interface; implementing it adds no methods or state.
 */
package app.file;

public interface FileMarker { }
