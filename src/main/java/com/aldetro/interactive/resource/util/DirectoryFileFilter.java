/*
 * Accepts only directories, so passing it to File.listFiles drops plain files from the listing.
 */
package com.aldetro.interactive.resource.util;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        return file.isDirectory();
    }
}
