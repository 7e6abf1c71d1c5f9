/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.measure.api;

/** The kinds of power-quality events a device records. */
public enum EventType {
    Undervoltage("Voltage dip"),
    Overvoltage("Voltage swell"),
    Overcurrent("Overcurrent");

    private final String m_Translation;

    EventType(String translation) {
        m_Translation = translation;
    }

    public String getTranslation() {
        return m_Translation;
    }
}
