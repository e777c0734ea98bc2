/*
 * Stand-in for org.linphone.core.AccountCreator of the Linphone SDK (liblinphone), which no
 * registry here serves: collects an account's user, domain, password and transport, and
 * createProxyConfig adds that account to its Core, which then registers it.
 */
package org.linphone.core;

public class AccountCreator {
    final Core core;
    final String xmlrpcUrl;
    String username;
    String domain;
    String password;
    TransportType transport = TransportType.Udp;

    AccountCreator(Core core, String xmlrpcUrl) {
        this.core = core;
        this.xmlrpcUrl = xmlrpcUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public ProxyConfig createProxyConfig() {
        ProxyConfig proxyConfig = new ProxyConfig(username, domain, password, transport);
        core.addProxyConfig(proxyConfig);
        return proxyConfig;
    }
}
