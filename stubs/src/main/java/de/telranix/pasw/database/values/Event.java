/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.values;

import java.util.List;

/** A power-quality event (ns times) with the sequences recorded for it. */
public class Event {
    private final long m_StartTime;
    private final long m_EndTime;
    private final float m_Min;
    private final float m_Max;
    private final List<Sequence> m_Sequences;

    public Event(long startTime, long endTime, float min, float max, List<Sequence> sequences) {
        m_StartTime = startTime;
        m_EndTime = endTime;
        m_Min = min;
        m_Max = max;
        m_Sequences = sequences;
    }

    public List<Sequence> getSequences() {
        return m_Sequences;
    }

    public long getStartTime() {
        return m_StartTime;
    }

    public long getEndTime() {
        return m_EndTime;
    }

    public float getMin() {
        return m_Min;
    }

    public float getMax() {
        return m_Max;
    }
}
