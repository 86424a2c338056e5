/*
 * Logging interface for the event bus with two implementations: one prints to standard output, the
 * other forwards to android.util.Log with a priority derived from the level. Whether the Android
 * one can be used is decided once, in a static initializer that tries to load the Log class.
 */
package app.eventbus;

import android.util.Log;

import java.util.logging.Level;

/**
 * Log内部类。
 * SystemOutLogger只是调用PrintStream的println，没有区分严重等级
 * AndroidLogger区分严重等级，利用Android的Log进行输出
 */
public interface Logger2 {

    void log(Level level, String msg);

    void log(Level level, String msg, Throwable th);

    class SystemOutLogger implements Logger2 {

        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level + "] " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            System.out.println("[" + level + "] " + msg);
            th.printStackTrace(System.out);
        }

    }

    class AndroidLogger implements Logger2 {

        /**
         * Set once, when the class is initialized: true if Class.forName finds android.util.Log,
         * false on ClassNotFoundException.
         */
        static final boolean androidLogAvailable;

        static {
            boolean android;
            try {
                Class.forName("android.util.Log");
                android = true;
            } catch (ClassNotFoundException e) {
                android = false;
            }
            androidLogAvailable = android;
        }

        public static boolean isAndroidLogAvailable() {
            return androidLogAvailable;
        }

        private final String tag;

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void log(Level level, String msg) {
            // Messages at Level.OFF are dropped rather than mapped to a priority.
            if (level != Level.OFF) {
                Log.println(toAndroidPriority(level), tag, msg);
            }
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            if (level != Level.OFF) {
                // The stack trace text is appended after a newline, so the message and its trace
                // go out as one log entry.
                Log.println(toAndroidPriority(level), tag, msg + "\n" +
                        Log.getStackTraceString(th));
            }
        }

        /**
         * 将java.util.logging.Level转化为android.util.Log
         */
        protected int toAndroidPriority(Level level) {
            // Maps the level by its numeric value. For example, FINER (400) gives VERBOSE, FINE
            // (500) and CONFIG (700) give DEBUG, INFO (800) gives INFO, WARNING (900) gives WARN,
            // and SEVERE (1000) and above give ERROR.
            int value = level.intValue();
            if (value < 800) { // below INFO

                if (value < 500) {
                    return Log.VERBOSE;
                } else {
                    return Log.DEBUG;
                }
            } else if (value < 900) { // below WARNING

                return Log.INFO;
            } else if (value < 1000) { // below SEVERE

                return Log.WARN;
            } else {
                return Log.ERROR;
            }
        }

    }

}
