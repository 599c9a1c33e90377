package com.debug.log;

import android.util.Log;

/**
 * The project's one debug logger: log(Object) writes a value, trace() writes where it was called
 * from. Both go through android.util.Log, tagged with the calling class.
 */
public class DebugLog {

    public static void log(Object value) {
        // Index 0 is this method and index 1 its caller. Calling through another wrapper would log
        // the wrapper instead.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(tag(caller), caller.getMethodName() + ": " + value);
    }

    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(tag(caller), caller.getMethodName() + " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
    }

    private static String tag(StackTraceElement caller) {
        String name = caller.getClassName();
        // The simple class name: with no package, lastIndexOf gives -1 and the whole name is kept.
        // A nested class keeps its "Outer$Inner" form.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
