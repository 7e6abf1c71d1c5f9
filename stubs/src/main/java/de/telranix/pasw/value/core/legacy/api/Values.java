/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.legacy.api;

/** The measured quantities, with their unit. */
public enum Values {
    U_Effective("V"),
    I_Effective("A"),
    Frequency("Hz"),
    FrequencyNorm("Hz"),
    FrequencyMeasIntvl("Hz");

    private final String m_Unit;

    Values(String unit) {
        m_Unit = unit;
    }

    public String getUnit() {
        return m_Unit;
    }
}
