/*
 * Gathers what one exported transient needs: device, start, end, duration and pretrigger timing,
 * sample rate, line frequency, and a TransientInfo per waveform sequence. execute fills it through
 * the setters and setValues. createConfigurationFile then sets the shortest sequence length, and
 * createDataFile reads it along with the per-channel samples. The hash of the first sequence is
 * the value exportToFile compares when assigning file ids.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.database.values.Transient;
import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.ArrayList;
import java.util.List;

class TransientDataHolder
{
    private final DeviceInformation devInfo;
    private final ValueType valueType;
    /**
     * Written as the offset of every analog channel; the constructor sets it to 0.
     */
    private int offset;
    private int max;
    private int min;
    private List<TransientInfo> seqInfoList = new ArrayList<>();
    private float sampleRate;
    /**
     * start and end are in nanoseconds; the export divides them by 10^6 to get calendar
     * milliseconds.
     */
    private long start;
    private long end;
    /**
     * hashCode of the first sequence passed to setValues.
     */
    private int hash;
    private boolean event;
    /**
     * Sample index where the status flag in the data file switches to 1.
     */
    private int pretrigger;
    private long duration;
    private int frequency;
    /**
     * Stays 0 until createConfigurationFile sets it. The data file uses it as its row count.
     */
    private int shortest;

    public void setShortestSequence(int count)
    {
        this.shortest = count;
    }

    public int getShortestSequence()
    {
        return this.shortest;
    }

    public int getHash()
    {
        return this.hash;
    }

    public void setDuration(long dur)
    {
        this.duration = dur;
    }

    public long getDuration()
    {
        return this.duration;
    }

    public DeviceInformation getDeviceInformation()
    {
        return this.devInfo;
    }

    public ValueType getValueType()
    {
        return this.valueType;
    }

    public void setHash(int hash)
    {
        this.hash = hash;
    }

    public long getStart()
    {
        return this.start;
    }

    public void setStart(long start)
    {
        this.start = start;
    }

    public long getEnd()
    {
        return this.end;
    }

    public void setEnd(long end)
    {
        this.end = end;
    }

    public float getSampleRate()
    {
        return sampleRate;
    }

    public void setSampleRate(float sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    public void setPretrigger(int pretrigger)
    {
        this.pretrigger = pretrigger;
    }

    public int getPretrigger()
    {
        return pretrigger;
    }

    public TransientDataHolder(DeviceInformation devInfo, ValueType valueType, int freq)
    {
        this.devInfo = devInfo;
        this.valueType = valueType;
        this.frequency = freq;
        offset = 0;
    }

    /**
     * The first sequence's sample rate is taken for all of them, and seq must not be empty. Each
     * sequence gets its own TransientInfo tagged with the transient's type. Entries are appended,
     * so a second call adds more channels.
     */
    void setValues(Transient t, List<Sequence> seq)
    {
        this.setSampleRate(seq.get(0).getSampleRate());
        this.setHash(seq.get(0).hashCode());

        seq.forEach((s) ->
        {
            TransientInfo transInfo = new TransientInfo();
            transInfo.setInput(t.getType());
            transInfo.setValues(s);
            this.seqInfoList.add(transInfo);

        });

    }

    public TransientInfo getValues(int index)
    {
        return this.seqInfoList.get(index);
    }

    public List<TransientInfo> getValues()
    {
        return this.seqInfoList;
    }

    /**
     * liefert die Anzahl der Sequenzen zurück.
     * 
     * @return die anzahl der sequenzen
     */
    public int getSequenceCount()
    {
        // Sums the sequence count of each TransientInfo. Because setValues gives each
        // TransientInfo one sequence, this equals the number of sequences added.
        return this.seqInfoList.stream().mapToInt(s -> s.getValueCount()).sum();
    }

    public void setMax(float max)
    {
        // The maximum is rounded up and the minimum rounded down, so the integer bounds always
        // enclose the float values.
        this.max = (int) (Math.ceil(max));
    }

    public int getMax()
    {
        return this.max;
    }

    public void setMin(float min)
    {
        this.min = (int) (Math.floor(min));
    }

    public int getMin()
    {
        return this.min;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getFreq()
    {
        return this.frequency;
    }

}
