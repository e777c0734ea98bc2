/*
 * Stand-in for org.linphone.core.LogCollectionState of the Linphone SDK (liblinphone), which no
 * registry here serves.
 */
package org.linphone.core;

public enum LogCollectionState {
    Disabled,
    Enabled,
    EnabledWithoutPreviousLogHandler
}
