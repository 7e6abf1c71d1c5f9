/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.device.core.value.api.tag;

/** Makes the tags of a device's values (type only). */
public interface IDeviceTagFactory {
}
