/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.values;

import de.telranix.pasw.value.core.measure.api.TransientType;

import java.util.List;

/** A transient recording (ns times) with its sequences. */
public class Transient {
    private final TransientType m_Type;
    private final long m_StartTime;
    private final long m_EndTime;
    private final List<Sequence> m_Sequences;

    public Transient(TransientType type, long startTime, long endTime, List<Sequence> sequences) {
        m_Type = type;
        m_StartTime = startTime;
        m_EndTime = endTime;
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

    public TransientType getType() {
        return m_Type;
    }
}
