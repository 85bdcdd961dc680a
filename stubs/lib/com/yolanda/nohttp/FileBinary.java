// Replacement for the NoHttp HTTP client (not served by any registry): a file sent as a multipart part.
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary {
    private final File mFile;

    public FileBinary(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
