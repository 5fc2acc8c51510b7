package com.caldelia.bomby.framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files from the assets.
 */
public interface AssetSource {

    /**
     * Opens an asset file for reading.
     * @param name the file name, e.g. "map1.txt"
     */
    InputStream open(String name) throws IOException;
}
