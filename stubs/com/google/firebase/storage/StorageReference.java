/** Stand-in for Firebase Storage's StorageReference: a path, backed by <stubs.data>/storage/<path>. */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference((path + "/" + childPath).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getPath() {
        return "/" + path;
    }

    /** Opens the stored object; fails when it (or stubs.data) is missing. */
    public InputStream openStream() throws FileNotFoundException {
        String dir = System.getProperty("stubs.data");
        if (dir == null) {
            throw new FileNotFoundException("stubs.data not set");
        }
        // Reads a local file synchronously, whereas the real StorageReference downloads through
        // tasks such as getStream or getFile.
        return new FileInputStream(new File(dir, "storage/" + path));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
