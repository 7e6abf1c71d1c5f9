/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.legacy.api;

import de.telranix.pasw.value.core.api.IValue;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** A quantity on a phase; one instance per pair, so it serves as a map key. */
public final class ValueType implements IValue {
    private static final Map<String, ValueType> CACHE = new ConcurrentHashMap<>();
    private final Values m_Value;
    private final Types m_Type;

    private ValueType(Values value, Types type) {
        m_Value = value;
        m_Type = type;
    }

    public static ValueType valueOf(Values value, Types type) {
        return CACHE.computeIfAbsent(value.name() + type.name(), k -> new ValueType(value, type));
    }

    public Values getValue() {
        return m_Value;
    }

    public Types getType() {
        return m_Type;
    }

    @Override
    public String getName() {
        return m_Value.name() + " " + m_Type.name();
    }

    public String getShortName() {
        return m_Value.name().substring(0, 1) + m_Type.name();
    }

    public String getUnit() {
        return m_Value.getUnit();
    }

    @Override
    public Optional<String> getSymbol() {
        return Optional.of(getUnit());
    }
}
