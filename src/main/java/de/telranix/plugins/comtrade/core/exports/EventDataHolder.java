/*
 * Holds one exported COMTRADE record: device, event type and frequency fixed at construction,
 * timing and sampling values copied from added sequences, and one SeqInfo per channel in insertion
 * order. ComtradeEventExport creates it with the first sequence of a second, adds channels through
 * setValues and reads everything back to write both files. The shortest channel length is stored
 * by the configuration writer and read by the data writer.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.value.core.measure.api.EventType;

import java.util.ArrayList;
import java.util.List;

class EventDataHolder
{

    private final DeviceInformation devInfo;
    private final EventType eventType;
    private long eventStartTime;
    private int offset;
    private int max;
    private int min;
    private int pretrigger;
    private List<SeqInfo> seqInfoList = new ArrayList<>();
    private int sampleRate;
    private long start;
    private long end;
    /**
     * hashCode of the most recently added sequence; the exporter derives the file id from it.
     */
    private int hash;
    private boolean event;
    private long duration;
    private int frequency;
    /**
     * Sample count of the shortest channel; 0 until setShortestSequence is called.
     */
    private int shortest;

    public int getHash()
    {
        return hash;
    }

    public void setShortestSequence(int count)
    {
        shortest = count;
    }

    public int getShortestSequence()
    {
        return shortest;
    }

    public void setDuration(long dur)
    {
        this.duration = dur;
    }

    public long getDuration()
    {
        return duration;
    }

    public DeviceInformation getDeviceInformation()
    {
        return devInfo;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    public void setHash(int hash)
    {
        this.hash = hash;
    }

    public long getStart()
    {
        return start;
    }

    public long getEventStartTime()
    {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime)
    {
        this.eventStartTime = eventStartTime;
    }

    public void setStart(long start)
    {
        this.start = start;
    }

    public long getEnd()
    {
        return end;
    }

    public void setEnd(long end)
    {
        this.end = end;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    public void setPretrigger(
            int pretrigger)
    {
        this.pretrigger = pretrigger;
    }

    public int getPretrigger()
    {
        return pretrigger;
    }

    public EventDataHolder(
            DeviceInformation devInfo,
            EventType eventType,
            int freq)
    {
        this.devInfo = devInfo;
        this.eventType = eventType;
        this.frequency = freq;
        // Offset starts at 0 and is written into every analog channel line.
        this.offset = 0;

    }

    /**
     * Sample rate (rounded to int), pretrigger, end and hash are overwritten on each call, so they
     * reflect the last sequence added; values are rescaled inside SeqInfo.
     */
    void setValues(
            Sequence seq)
    {
        setSampleRate(Math.round(seq.getSampleRate()));
        setPretrigger(seq.getPretrigger());
        setEnd(seq.getEndTime());
        setHash(seq.hashCode());
        SeqInfo seqInfo = new SeqInfo();
        // Stored channel start is the sequence start divided by 1000.
        seqInfo.setStartTime(seq.getStartTime() / 1000);
        seqInfo.setInput(seq.getValueType().getType());
        seqInfo.setValues(seq.getValues());
        seqInfo.setUnit(seq.getIValue().getSymbol().get());
        seqInfo.setEventType(seq.getValueType().getValue().name());
        seqInfoList.add(seqInfo);

    }

    public SeqInfo getValues(int i)
    {
        return seqInfoList.get(i);
    }

    public List<SeqInfo> getValues()
    {
        return seqInfoList;
    }

    public int getSequenceCount()
    {
        return seqInfoList.size();
    }

    /**
     * Max rounds up and min rounds down, so 229.2 gives 230 and a min of 3.7 gives 3.
     */
    public void setMax(float max)
    {
        this.max = (int) Math.ceil(max);
    }

    public int getMax()
    {
        return this.max;
    }

    public void setMin(float min)
    {
        this.min = (int) Math.floor(min);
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

}
