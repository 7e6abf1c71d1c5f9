/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database.values;

import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.measure.api.SequenceType;

/** Samples of one channel, taken at a fixed rate from a start time (ns). */
public class Sequence {
    private final SequenceType m_Type;
    private final ValueType m_ValueType;
    private final long m_StartTime;
    private final float m_SampleRate;
    private final int m_Pretrigger;
    private final double[] m_Values;

    public Sequence(SequenceType type, ValueType valueType, long startTime, float sampleRate, int pretrigger, double[] values) {
        m_Type = type;
        m_ValueType = valueType;
        m_StartTime = startTime;
        m_SampleRate = sampleRate;
        m_Pretrigger = pretrigger;
        m_Values = values;
    }

    public SequenceType getType() {
        return m_Type;
    }

    public ValueType getValueType() {
        return m_ValueType;
    }

    public IValue getIValue() {
        return m_ValueType;
    }

    public long getStartTime() {
        return m_StartTime;
    }

    /** The time just after the last sample. */
    public long getEndTime() {
        return m_StartTime + Math.round(m_Values.length * 1e9 / m_SampleRate);
    }

    public double[] getValues() {
        return m_Values;
    }

    public float getSampleRate() {
        return m_SampleRate;
    }

    public int getPretrigger() {
        return m_Pretrigger;
    }
}
