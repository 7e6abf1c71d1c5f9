/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.sharedplugins.access;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/** The host's shared plug-ins (wizard page factories) registered for a class. */
public class SharedPluginLookup {
    private SharedPluginLookup() {
    }

    public static Lookup getContext(Class<?> type) {
        return Lookups.forPath("SharedPlugins/" + type.getName());
    }
}
