/*
 * Orders files by last-modified time so a sort can list them in either direction.
 */
package com.gartelio.utils.file;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time: oldest first when ascending is true, newest first otherwise.
 */
public class FileTimeComparator implements Comparator<File> {
    private final boolean ascending;

    public FileTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(File lhs, File rhs) {
        int order = Long.compare(lhs.lastModified(), rhs.lastModified());
        // Long.compare yields -1, 0 or 1, so negating it cannot overflow; a missing file's
        // lastModified is 0, which puts it first when ascending.
        return ascending ? order : -order;
    }
}
