/*
 * Resolves file names against the directory each constant names, relative to the app's files
 * directory. The directory is joined at every call, so nothing is cached and files added later are
 * seen at once.
 */
package tech.a2m2.tank.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import tech.a2m2.tank.TankApp;

/**
 * The app's downloaded data files: FILE is the files directory (key data texts, welcome image),
 * IMAGE its "image" subdirectory (key icons, fixture pictures and animations, videos).
 */
public enum FilesInputStream {
    FILE(""),
    IMAGE("image");

    private final String mDir;

    FilesInputStream(String dir) {
        mDir = dir;
    }

    private File getDir() {
        return new File(TankApp.getApp().getFilesDir(), mDir);
    }

    /**
     * Opens the named file, or returns null when there is no such file.
     */
    public InputStream getFilesStream(String name) {
        // A null name, a missing file or a directory gives null instead of an exception. The
        // caller owns a returned stream and must close it.
        if (name == null) {
            return null;
        }
        File file = new File(getDir(), name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The absolute path of the named file.
     */
    public String getUrl(String name) {
        // The path is built whether or not the file exists.
        return new File(getDir(), name).getAbsolutePath();
    }

    /**
     * The files in this directory (empty when it does not exist yet).
     */
    public File[] getFixtureList() {
        File[] files = getDir().listFiles();
        return files == null ? new File[0] : files;
    }
}
