/*
 * Stand-in for org.linphone.core.ProxyConfig of the Linphone SDK (liblinphone), which no registry
 * here serves: one SIP account (user, domain, password, transport) and its registration state,
 * which the stand-in Core moves None -> Progress -> Ok (Failed without user or domain) with no SIP
 * traffic.
 */
package org.linphone.core;

public class ProxyConfig {
    final String username;
    final String domain;
    final String password;
    final TransportType transport;
    RegistrationState state = RegistrationState.None;

    ProxyConfig(String username, String domain, String password, TransportType transport) {
        this.username = username;
        this.domain = domain;
        this.password = password;
        this.transport = transport;
    }

    public RegistrationState getState() {
        return state;
    }

    boolean hasIdentity() {
        return username != null && !username.isEmpty() && domain != null && !domain.isEmpty();
    }

    @Override
    public String toString() {
        return "sip:" + username + "@" + domain + ";transport=" + transport;
    }
}
