/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database;

import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.database.values.Transient;
import de.telranix.pasw.database.values.ValueList;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;

import java.util.ArrayList;
import java.util.List;

/** The device database of the stand-in: a device's recordings, kept in memory. */
public class RecordingStore implements IValueFetcher {
    private record StoredEvent(EventType type, Input input, Event event) {
    }

    private record StoredTransient(ValueType type, Transient recording) {
    }

    private final List<StoredEvent> m_Events = new ArrayList<>();
    private final List<StoredTransient> m_Transients = new ArrayList<>();
    private final List<Sequence> m_Sequences = new ArrayList<>();
    private final List<IValueList> m_ValueLists = new ArrayList<>();

    public void addEvent(EventType type, Input input, Event event) {
        m_Events.add(new StoredEvent(type, input, event));
        m_Sequences.addAll(event.getSequences());
    }

    public void addTransient(ValueType type, Transient recording) {
        m_Transients.add(new StoredTransient(type, recording));
        m_Sequences.addAll(recording.getSequences());
    }

    public void addValues(IValueList values) {
        m_ValueLists.add(values);
    }

    @Override
    public void getEvents(EventType type, Input input, long start, long end, List<Event> out, Object options) {
        m_Events.stream()
                .filter(e -> e.type() == type && e.input() == input && within(e.event().getStartTime(), start, end))
                .forEach(e -> out.add(e.event()));
    }

    @Override
    public void getTransients(ValueType type, long start, long end, List<Transient> out) {
        m_Transients.stream()
                .filter(t -> t.type().equals(type) && within(t.recording().getStartTime(), start, end))
                .forEach(t -> out.add(t.recording()));
    }

    @Override
    public void getSequences(long start, long end, SequenceType type, List<Sequence> out) {
        m_Sequences.stream()
                .filter(s -> s.getType() == type && s.getStartTime() <= end && s.getEndTime() >= start)
                .forEach(out::add);
    }

    @Override
    public IValueList getValues(ValueType type, int timebase, boolean options, long start, long end) {
        ValueList result = new ValueList(type, timebase);
        m_ValueLists.stream()
                .filter(l -> l.getValueType().equals(type) && l.getTimebase() == timebase)
                .forEach(l -> l.stream().filter(v -> within(v.getTime(), start, end)).forEach(result::add));
        return result;
    }

    private static boolean within(long time, long start, long end) {
        return time >= start && time <= end;
    }
}
