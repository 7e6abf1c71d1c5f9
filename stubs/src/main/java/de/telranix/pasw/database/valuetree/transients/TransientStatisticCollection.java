/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.valuetree.transients;

import de.telranix.pasw.value.core.legacy.api.Types;

import java.util.EnumSet;
import java.util.Set;

/** The phases that devices record transients for. */
public class TransientStatisticCollection {
    private TransientStatisticCollection() {
    }

    public static Set<Types> getTypes() {
        return EnumSet.allOf(Types.class);
    }
}
