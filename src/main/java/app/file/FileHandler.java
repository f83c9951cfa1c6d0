/*
 * Download listener that adds one callback receiving a File.
 */
package app.file;

import java.io.File;

import download2.DownloadListener;

public interface FileHandler extends DownloadListener {
    void handleFile(File file);
}
