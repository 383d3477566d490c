/*
 * Installs itself as the process-wide uncaught-exception handler, writes a timestamped log of each
 * crash, then hands the crash to the handler it replaced. init must be called early with any
 * Context, because saveCrash reads the directory from the context stored there.
 */
package tech.a2m2.tank;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to externalCacheDir/crash (PhoneUtils.postErrorMsg uploads and
 * deletes those files), then passes it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeping the application context means the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // on a second init this handler is already installed; keep the one it wraps
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The file is written first because the handler called next normally ends the process.
        saveCrash(t, e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    private void saveCrash(Thread t, Throwable e) {
        File cacheDir = mContext.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; the crash is then
        // not logged but is still passed on.
        if (cacheDir == null) {
            return;
        }
        File dir = new File(cacheDir, "crash");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        // The millisecond remainder, 0 to 999, keeps two crashes in the same second from writing
        // to the same file name.
        File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() % 1000 + ".log");
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println("time: " + time);
            pw.println("thread: " + t.getName());
            e.printStackTrace(pw);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
