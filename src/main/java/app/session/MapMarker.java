/*
 * Holds one app-wide RingtoneServiceController in a static field.
 */
package app.session;

import app.helper.RingtoneServiceController;

public class MapMarker {
    public static RingtoneServiceController controller ;

}
