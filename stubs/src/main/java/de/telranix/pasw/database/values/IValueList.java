/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.values;

import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.List;

/** The averaged values of one quantity at one time base (seconds). */
public interface IValueList extends List<Value> {
    int getTimebase();

    ValueType getValueType();

    IValue getValue();
}
