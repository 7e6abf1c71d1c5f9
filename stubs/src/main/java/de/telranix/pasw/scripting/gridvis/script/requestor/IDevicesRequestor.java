/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.requestor;

import de.telranix.pasw.database.DeviceInformation;
import java.util.List;

public interface IDevicesRequestor {
    void setDevices(List<DeviceInformation> devices);
}
