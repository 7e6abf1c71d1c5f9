/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration;

/** One setting of a configuration item, saved and loaded under its key. */
public class Element<T> {
    private final String m_Key;
    private T m_Value;
    private T m_DefaultValue;
    private T m_InitialValue;

    public Element(String key) {
        m_Key = key;
    }

    public String getKey() {
        return m_Key;
    }

    public T getValue() {
        return m_Value;
    }

    public void setValue(T value) {
        m_Value = value;
    }

    public T getDefaultValue() {
        return m_DefaultValue;
    }

    public void setDefaultValue(T value) {
        m_DefaultValue = value;
    }

    public void setInitialValue(T value) {
        m_InitialValue = value;
    }
}
