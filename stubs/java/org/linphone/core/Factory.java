/*
 * Stand-in for org.linphone.core.Factory of the Linphone SDK (liblinphone), which no registry here
 * serves: the entry point that creates the Core and holds the log settings. Plain Java, no native
 * library.
 */
package org.linphone.core;

public class Factory {
    private static Factory instance;

    String logCollectionPath;
    LogCollectionState logCollectionState = LogCollectionState.Disabled;
    boolean debugMode;
    String debugTag = "Linphone";

    public static synchronized Factory instance() {
        if (instance == null) {
            instance = new Factory();
        }
        return instance;
    }

    /** Folder that the collected log file (linphone.log) is written to. */
    public void setLogCollectionPath(String path) {
        logCollectionPath = path;
    }

    public void enableLogCollection(LogCollectionState state) {
        logCollectionState = state;
    }

    /** With debug mode on, every log line also goes to logcat under the given tag. */
    public void setDebugMode(boolean enable, String tag) {
        debugMode = enable;
        if (tag != null) {
            debugTag = tag;
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public String getLogCollectionPath() {
        return logCollectionPath;
    }

    public LogCollectionState getLogCollectionState() {
        return logCollectionState;
    }

    /** A new, stopped core; systemContext is the Android Context the real SDK needs. */
    public Core createCore(String configPath, String factoryConfigPath, Object systemContext) {
        return new Core(configPath, factoryConfigPath, systemContext);
    }
}
