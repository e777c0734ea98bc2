/*
 * Stand-in for org.linphone.core.CallParams of the Linphone SDK (liblinphone), which no registry
 * here serves: the parameters of a call, made by Core.createCallParams and handed to
 * Core.inviteAddressWithParams. The stand-in calls are audio-only, so nothing is configurable.
 */
package org.linphone.core;

public class CallParams {
    /** The call these parameters were made for (null for a new outgoing call). */
    final Call call;

    CallParams(Call call) {
        this.call = call;
    }
}
