/*
 * Stand-in for org.linphone.core.CoreListenerStub of the Linphone SDK (liblinphone), which no
 * registry here serves: a CoreListener that ignores every callback, so a subclass overrides only
 * the ones it needs.
 */
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
        // ignored unless overridden
    }

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
        // ignored unless overridden
    }
}
