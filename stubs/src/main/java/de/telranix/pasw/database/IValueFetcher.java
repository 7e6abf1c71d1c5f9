/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.database;

import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.database.values.Transient;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;

import java.util.List;

/** Reads a device's recordings; times are nanoseconds since the epoch. */
public interface IValueFetcher {
    void getEvents(EventType type, Input input, long start, long end, List<Event> out, Object options);

    void getTransients(ValueType type, long start, long end, List<Transient> out);

    void getSequences(long start, long end, SequenceType type, List<Sequence> out);

    IValueList getValues(ValueType type, int timebase, boolean options, long start, long end);
}
