/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database;

import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.HashMap;
import java.util.Map;

/** A measuring device of the project: its name, type, state and recordings. */
public class DeviceInformation {
    private final String m_DisplayName;
    private final String m_Description;
    private final String m_DeviceType;
    private final boolean m_Deleted;
    private final IValueFetcher m_ValueFetcher;
    private final Map<ValueType, String> m_ValueDescCache = new HashMap<>();

    public DeviceInformation(String displayName, String description, String deviceType, boolean deleted, IValueFetcher valueFetcher) {
        m_DisplayName = displayName;
        m_Description = description;
        m_DeviceType = deviceType;
        m_Deleted = deleted;
        m_ValueFetcher = valueFetcher;
    }

    public String getDisplayName() {
        return m_DisplayName;
    }

    public String getDescription() {
        return m_Description;
    }

    public String getDeviceType() {
        return m_DeviceType;
    }

    public boolean isDeleted() {
        return m_Deleted;
    }

    public IValueFetcher getValueFetcher() {
        return m_ValueFetcher;
    }

    /** The descriptions of the device's values; the stand-in keeps none. */
    public Map<ValueType, String> getValueDescCache() {
        return m_ValueDescCache;
    }
}
