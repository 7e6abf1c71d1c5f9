/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.values;

/** One averaged value of a time base interval that starts at a time (ns). */
public class Value {
    private final long m_Time;
    private final double m_Avg;

    public Value(long time, double avg) {
        m_Time = time;
        m_Avg = avg;
    }

    public long getTime() {
        return m_Time;
    }

    public double getAvg() {
        return m_Avg;
    }
}
