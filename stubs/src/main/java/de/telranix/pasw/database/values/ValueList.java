/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.values;

import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.ArrayList;

/** The stand-in's value list. */
public class ValueList extends ArrayList<Value> implements IValueList {
    private final ValueType m_ValueType;
    private final int m_Timebase;

    public ValueList(ValueType valueType, int timebase) {
        m_ValueType = valueType;
        m_Timebase = timebase;
    }

    @Override
    public int getTimebase() {
        return m_Timebase;
    }

    @Override
    public ValueType getValueType() {
        return m_ValueType;
    }

    @Override
    public IValue getValue() {
        return m_ValueType;
    }
}
