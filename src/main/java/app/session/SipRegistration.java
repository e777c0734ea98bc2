/*
 * Makes sure the running LinphoneService core has a default SIP proxy configuration. If one
 * exists, only its registration state is logged. If none exists, an account is built over UDP from
 * the stored sipUser, sipAddress and sipPass values and installed as the default. Passing true
 * first clears the core's proxy configurations before the default is checked.
 */
package app.session;

import android.util.Log;

import app.phone.LinphoneService;

import ir.welvotia.delivery.app.MyApplication;

import org.linphone.core.AccountCreator;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;

public class SipRegistration {
    /**
     * Holds the creator from the latest rebuild; it is replaced each time a call finds no default
     * configuration.
     */
    public static AccountCreator accountCreator;

    /**
     * LinphoneService.instance must be running, because every step goes through its core.
     */
    public static void updateSipRegistration(boolean update) {
        if (update) {
            LinphoneService.instance.core.clearProxyConfig();
        }

        ProxyConfig defaultProxyConfig = LinphoneService.instance.core.getDefaultProxyConfig();
        if (defaultProxyConfig != null) {
            RegistrationState state = defaultProxyConfig.getState();

            Log.i("e", "RegistrationState: " + state);

            // Each branch only logs; none changes the configuration.
            switch (state) {
                case None:
                    Log.i("e", "updateLed: None");
                    break;
                case Progress:
                    Log.i("e", "updateLed: Progress");
                    break;
                case Ok:
                    Log.i("e", "updateLed: OK");
                    break;
                case Failed:
                    Log.i("e", "updateLed: Failed");
                    break;
                default:
                    Log.i("e", "updateLed: None");
                    break;
            }
        } else {
            // Missing settings read as empty strings, and the account is still built from them.
            accountCreator = LinphoneService.instance.core.createAccountCreator(null);

            Log.i("e", "configureAccount: " + MyApplication.preferences.sharedPreferences.getString("sipUser", ""));

            Log.i("e", "configureAccount: " + "********");
            Log.i("e", "configureAccount: " + MyApplication.preferences.sharedPreferences.getString("sipAddress", ""));
            accountCreator.setUsername(MyApplication.preferences.sharedPreferences.getString("sipUser", ""));
            accountCreator.setDomain(MyApplication.preferences.sharedPreferences.getString("sipAddress", ""));


            accountCreator.setPassword(MyApplication.preferences.sharedPreferences.getString("sipPass", ""));

            accountCreator.setTransport(TransportType.Udp);

            ProxyConfig proxyConfig = accountCreator.createProxyConfig();

            LinphoneService.instance.core.setDefaultProxyConfig(proxyConfig);

        }

        // Logs how many proxy configurations the core holds after either branch.
        ProxyConfig[] proxyConfigs = LinphoneService.instance.core.getProxyConfigList();

        Log.i("e", "ROBIN : " + proxyConfigs.length);

    }

}
