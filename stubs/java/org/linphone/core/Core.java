/*
 * Stand-in for org.linphone.core.Core of the Linphone SDK (liblinphone), which no registry here
 * serves. A plain Java core with no SIP traffic and no audio:
 * - start() / stop(); iterate() runs the state changes that are due, one step per call, and reports
 *   them to the CoreListeners on the iterating thread (LinphoneService iterates every 20 ms);
 * - an account added through AccountCreator.createProxyConfig registers once the core is started:
 *   Progress, then Ok, or Failed when it has no user or domain;
 * - inviteAddressWithParams places an outgoing call: OutgoingInit at once, then OutgoingProgress,
 *   OutgoingRinging, and Connected after RINGING_ITERATIONS iterations (the stand-in answers every
 *   call); without a registered default account the call ends in Error and Released;
 * - Call.pause / resume / terminate go Pausing-Paused, Resuming-StreamsRunning, End-Released.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    /** Iterations an outgoing call rings before it is answered (2 s at one iterate per 20 ms). */
    static final int RINGING_ITERATIONS = 100;

    final String configPath;
    final String factoryConfigPath;
    final Object systemContext;
    final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    ProxyConfig defaultProxyConfig;
    Call currentCall;
    boolean started;
    String userCertificatesPath;

    Core(String configPath, String factoryConfigPath, Object systemContext) {
        this.configPath = configPath;
        this.factoryConfigPath = factoryConfigPath;
        this.systemContext = systemContext;
    }

    public void addListener(CoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (ProxyConfig proxyConfig : proxyConfigs) {
            register(proxyConfig);
        }
    }

    /** Ends every call and unregisters every account, reporting it at once, then stops. */
    public void stop() {
        for (Call call : new ArrayList<>(calls)) {
            if (call.getState() != Call.State.End && call.getState() != Call.State.Error) {
                call.changeState(Call.State.End, "Core stopped");
            }
            call.changeState(Call.State.Released, "Call released");
        }
        for (ProxyConfig proxyConfig : proxyConfigs) {
            unregister(proxyConfig);
        }
        pending.clear();
        started = false;
    }

    /** Runs the steps that were due before this call; steps they schedule wait for the next one. */
    public void iterate() {
        if (!started) {
            return;
        }
        int due = pending.size();
        for (int i = 0; i < due; i++) {
            Runnable step = pending.poll();
            if (step == null) {
                break;
            }
            step.run();
        }
    }

    public void setUserCertificatesPath(String path) {
        userCertificatesPath = path;
    }

    // ---- accounts ----

    public AccountCreator createAccountCreator(String xmlrpcUrl) {
        return new AccountCreator(this, xmlrpcUrl);
    }

    void addProxyConfig(ProxyConfig proxyConfig) {
        if (proxyConfigs.contains(proxyConfig)) {
            return;
        }
        proxyConfigs.add(proxyConfig);
        if (started) {
            register(proxyConfig);
        }
    }

    public void setDefaultProxyConfig(ProxyConfig proxyConfig) {
        if (proxyConfig != null) {
            addProxyConfig(proxyConfig);
        }
        defaultProxyConfig = proxyConfig;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    /** Removes every account (a registered one reports Cleared) and the default one. */
    public void clearProxyConfig() {
        for (ProxyConfig proxyConfig : proxyConfigs) {
            unregister(proxyConfig);
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    void register(ProxyConfig proxyConfig) {
        post(() -> {
            if (!proxyConfigs.contains(proxyConfig)) {
                return;
            }
            setRegistrationState(proxyConfig, RegistrationState.Progress, "Registration in progress");
            post(() -> {
                if (!proxyConfigs.contains(proxyConfig) || proxyConfig.state != RegistrationState.Progress) {
                    return;
                }
                if (proxyConfig.hasIdentity()) {
                    setRegistrationState(proxyConfig, RegistrationState.Ok, "Registration successful");
                } else {
                    setRegistrationState(proxyConfig, RegistrationState.Failed, "No user or domain");
                }
            });
        });
    }

    void unregister(ProxyConfig proxyConfig) {
        if (proxyConfig.state == RegistrationState.Ok || proxyConfig.state == RegistrationState.Progress) {
            setRegistrationState(proxyConfig, RegistrationState.Cleared, "Unregistration done");
        }
    }

    void setRegistrationState(ProxyConfig proxyConfig, RegistrationState state, String message) {
        proxyConfig.state = state;
        for (CoreListener listener : listeners) {
            listener.onRegistrationStateChanged(this, proxyConfig, state, message);
        }
    }

    // ---- calls ----

    /**
     * "sip:user@domain", "user@domain", or a bare user or number, which takes the default
     * account's domain; null when there is nothing to call or no domain for it.
     */
    public Address interpretUrl(String url) {
        if (url == null) {
            return null;
        }
        String text = url.trim();
        if (text.startsWith("sip:")) {
            text = text.substring(4);
        }
        if (text.isEmpty()) {
            return null;
        }
        int at = text.indexOf('@');
        if (at > 0 && at < text.length() - 1) {
            return new Address(text.substring(0, at), text.substring(at + 1));
        }
        if (at >= 0 || defaultProxyConfig == null || defaultProxyConfig.domain == null || defaultProxyConfig.domain.isEmpty()) {
            return null;
        }
        return new Address(text, defaultProxyConfig.domain);
    }

    public CallParams createCallParams(Call call) {
        return new CallParams(call);
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null || !started) {
            return null;
        }
        Call call = new Call(this, address, params);
        calls.add(call);
        currentCall = call;
        call.changeState(Call.State.OutgoingInit, "Starting outgoing call");
        if (defaultProxyConfig == null || defaultProxyConfig.state != RegistrationState.Ok) {
            post(() -> call.fail("Not registered"));
            return call;
        }
        post(() -> {
            if (call.state != Call.State.OutgoingInit) {
                return;
            }
            call.changeState(Call.State.OutgoingProgress, "Outgoing call in progress");
            post(() -> {
                if (call.state != Call.State.OutgoingProgress) {
                    return;
                }
                call.changeState(Call.State.OutgoingRinging, "Remote ringing");
                postAfter(RINGING_ITERATIONS, () -> {
                    if (call.state == Call.State.OutgoingRinging) {
                        call.changeState(Call.State.Connected, "Connected");
                    }
                });
            });
        });
        return call;
    }

    /** The call that is neither on hold nor ended, if any. */
    public Call getCurrentCall() {
        return currentCall;
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    /** Called by Call on each of its state changes: keeps the call lists, then tells the listeners. */
    void onCallStateChanged(Call call, Call.State state, String message) {
        if (state == Call.State.Paused || state == Call.State.End || state == Call.State.Error
                || state == Call.State.Released) {
            if (currentCall == call) {
                currentCall = null;
            }
        } else if (state == Call.State.Resuming) {
            currentCall = call;
        }
        if (state == Call.State.Released) {
            calls.remove(call);
        }
        for (CoreListener listener : listeners) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }

    void post(Runnable step) {
        pending.add(step);
    }

    void postAfter(int iterations, Runnable step) {
        if (iterations <= 0) {
            post(step);
        } else {
            post(() -> postAfter(iterations - 1, step));
        }
    }
}
