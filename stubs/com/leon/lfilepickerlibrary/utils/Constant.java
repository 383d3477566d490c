// Stand-in for LFilePicker com.leon.lfilepickerlibrary (not served by Maven Central): the key of
// the picked paths in the result intent.
package com.leon.lfilepickerlibrary.utils;

public final class Constant {
    /** ArrayList<String> of the absolute paths picked. */
    public static final String RESULT_INFO = "paths";

    private Constant() {
    }
}
