/*
 * File-name extensions for two formats; toString returns the extension itself, so ZIP prints
 * ".zip".
 */
package app.format;

public enum FileFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    FileFormat(String extension) {
        this.extension = extension;
    }

    @Override
    public final String toString() {
        return extension;
    }
}
