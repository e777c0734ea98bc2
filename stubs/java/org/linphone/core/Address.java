/*
 * Stand-in for org.linphone.core.Address of the Linphone SDK (liblinphone), which no registry here
 * serves: a SIP address sip:username@domain, made by Core.interpretUrl.
 */
package org.linphone.core;

public class Address {
    final String username;
    final String domain;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "sip:" + username + "@" + domain;
    }
}
