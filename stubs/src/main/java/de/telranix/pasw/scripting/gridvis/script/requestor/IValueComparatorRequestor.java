/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.requestor;

import de.telranix.pasw.value.core.api.IValue;
import java.util.Comparator;

public interface IValueComparatorRequestor {
    void setIValueComparator(Comparator<IValue> comparator);
}
