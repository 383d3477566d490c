// Stand-in for LFilePicker com.leon.lfilepickerlibrary (not served by Maven Central): starts
// LFilePickerActivity for a result from a support fragment. The picked file's path comes back in
// the result intent under Constant.RESULT_INFO.
package com.leon.lfilepickerlibrary;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {

    private Fragment mFragment;
    private String mStartPath;
    private int mRequestCode;

    public LFilePicker withSupportFragment(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    /** The folder shown first. */
    public LFilePicker withStartPath(String startPath) {
        mStartPath = startPath;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** The list screen here draws no icons, so there is no back icon to choose. */
    public LFilePicker withBackIcon(int backIcon) {
        return this;
    }

    /** The list screen here picks one file per call, the only mode the app asks for (false). */
    public LFilePicker withMutilyMode(boolean multiMode) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(mFragment.getActivity(), LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_START_PATH, mStartPath);
        mFragment.startActivityForResult(intent, mRequestCode);
    }
}
