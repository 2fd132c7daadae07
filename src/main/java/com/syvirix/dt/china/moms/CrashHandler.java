/*
 * Installs a process-wide uncaught exception handler that logs the crash with the thread name and
 * package, then passes it to whatever default handler was set before. getInstance lazily creates
 * the single instance. init must run before any crash, because uncaughtException reads the context
 * that init stores.
 */
package com.syvirix.dt.china.moms;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String TAG = CrashHandler.class.getSimpleName();

    private static CrashHandler crashHandler = null;

    private Context context = null;
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (crashHandler == null) crashHandler = new CrashHandler();

        return crashHandler;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first saved handler. Without this check, CrashHandler would save
        // itself as its own predecessor and call itself endlessly on a crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaughtException [" + thread.getName() + "] in " + context.getPackageName(), ex);

        // With no earlier handler, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
