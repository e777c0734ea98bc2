/*
 * Stand-in for org.linphone.core.RegistrationState of the Linphone SDK (liblinphone), which no
 * registry here serves: the registration state of a ProxyConfig.
 */
package org.linphone.core;

public enum RegistrationState {
    None,
    Progress,
    Ok,
    Cleared,
    Failed
}
