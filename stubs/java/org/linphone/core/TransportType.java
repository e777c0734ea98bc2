/*
 * Stand-in for org.linphone.core.TransportType of the Linphone SDK (liblinphone), which no
 * registry here serves.
 */
package org.linphone.core;

public enum TransportType {
    Udp,
    Tcp,
    Tls,
    Dtls
}
