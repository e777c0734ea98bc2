/*
 * Stand-in for org.linphone.core.CoreListener of the Linphone SDK (liblinphone), which no registry
 * here serves: the callbacks a Core reports its call and registration states to.
 */
package org.linphone.core;

public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message);
}
