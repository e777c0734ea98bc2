/*
 * Stand-in for org.linphone.mediastream.Version of the Linphone SDK (mediastreamer2), which no
 * registry here serves: the device facts the SDK logs at start.
 */
package org.linphone.mediastream;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class Version {
    /** The CPU ABIs the device supports, most preferred first. */
    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }
}
