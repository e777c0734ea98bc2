/*
 * Stand-in for org.linphone.core.tools.Log of the Linphone SDK (liblinphone), which no registry
 * here serves: the SDK's logger. The arguments are joined into one line, which goes to logcat
 * when the Factory's debug mode is on and is appended to linphone.log in the log collection path
 * when log collection is enabled.
 */
package org.linphone.core.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.linphone.core.Factory;
import org.linphone.core.LogCollectionState;

public class Log {
    public static void i(Object... objects) {
        write(android.util.Log.INFO, "I", objects);
    }

    public static void e(Object... objects) {
        write(android.util.Log.ERROR, "E", objects);
    }

    static void write(int priority, String level, Object... objects) {
        StringBuilder line = new StringBuilder();
        for (Object object : objects) {
            if (object instanceof Throwable) {
                StringWriter trace = new StringWriter();
                ((Throwable) object).printStackTrace(new PrintWriter(trace));
                line.append(trace);
            } else {
                line.append(object);
            }
        }
        Factory factory = Factory.instance();
        if (factory.isDebugMode()) {
            android.util.Log.println(priority, factory.getDebugTag(), line.toString());
        }
        String path = factory.getLogCollectionPath();
        if (factory.getLogCollectionState() != LogCollectionState.Disabled && path != null) {
            try (FileWriter writer = new FileWriter(new File(path, "linphone.log"), true)) {
                writer.write(level + " " + line + "\n");
            } catch (IOException ignored) {
                // a log line that cannot be written is dropped
            }
        }
    }
}
