/*
 * Exports effective-value measurement events of one device as COMTRADE record pairs: a .cfg header
 * and a matching .dat sample file for each grouped event. execute fetches events of the requested
 * types for every input within the time range and keeps only effective-value sequences of the
 * U_Effective, I_Effective and frequency value types. It hands each kept sequence to addEvent,
 * which groups them in m_EventHolder by whole-second start time and event type. exportToFile then
 * walks those groups, builds a folder and a file name from the configuration, and calls
 * createConfigurationFile before createDataFile, because the header step stores the shortest
 * sequence length that bounds the data rows. m_DigStat decides whether status channels accompany
 * the analog channels, and m_TimeInfo, set at the start of each execute, selects local or UTC
 * time.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.IValueFetcher;
import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.plugins.comtrade.core.ComtradeExport;
import de.telranix.plugins.comtrade.core.MyCalendar;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.enums.Enums;
import de.telranix.plugins.comtrade.core.exports.common.EventDataHolder;
import de.telranix.plugins.comtrade.core.exports.common.GetShortestEventSequence;
import de.telranix.plugins.comtrade.core.exports.common.SeqInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instances keep state across calls: the holders collected by one execute are exported and cleared
 * by that same call, so two execute calls running at once on one instance would share
 * m_EventHolder and m_TimeInfo.
 */
public class ComtradeEventEVExport {

    /**
     * Groups of sequences awaiting export, keyed by the sequence start in whole seconds followed
     * by the event type's string form; filled by addEvent, read by exportToFile and emptied at the
     * end of execute.
     */
    final Map<String, EventDataHolder> m_EventHolder = new HashMap<>();
    /**
     * Chooses the status channel layout: NONE and TRANS write analog channels only, while EVENT
     * and BOTH add one status channel per analog channel in both the header and the data file.
     */
    final Enums.DigStat m_DigStat;
    /**
     * Local or UTC selection, assigned by execute before any file is built; toTimeString and
     * createConfigurationFile read it.
     */
    private Enums.TimeInfo m_TimeInfo;

    public ComtradeEventEVExport(Enums.DigStat ds) {
        m_DigStat = ds;
    }

    /**
     * start and end are passed unchanged to the fetcher, and freq is passed to each new
     * EventDataHolder; nothing is written when no input yields an event.
     */
    public void execute(DeviceInformation devInfo, List<EventType> eventtypes,
            int freq, long start, long end, ConfigurationItemOutputDirectory cfgOutput) throws IOException {

        final File path = new File(cfgOutput.getComputedFilename());
        final Enums.FileSort filesort = cfgOutput.getFileSort().getValue();
        final IValueFetcher eventFetcher = devInfo.getValueFetcher();
        List<Map<EventType, List<Event>>> inputevents = new ArrayList<>();
        // Must be set before exportToFile runs, since file names and header timestamps are
        // formatted with it.
        m_TimeInfo = cfgOutput.getTimeInfo().getValue();

        // One map per input that returned at least one event; inputs and event types without
        // events are left out, so the later walk sees only non-empty lists.
        for (Input i : Input.values()) {
            Map<EventType, List<Event>> eventmap = new HashMap<>();
            for (EventType e : eventtypes) {
                List<Event> events = new ArrayList<>();
                eventFetcher.getEvents(e, i, start, end, events, null);
                if (events.size() > 0) {
                    Logger.getLogger("Comtrade-Export").log(Level.FINE, "fetched {1} {0} events", new Object[]{e.name(), events.size()});
                    eventmap.put(e, events);
                }
            }
            if (eventmap.size() > 0) {
                inputevents.add(eventmap);
            }
        }

        // Returning here also skips directory creation, so an empty range leaves the output tree
        // untouched.
        if (inputevents.isEmpty()) {
            Logger.getLogger("Comtrade-Export").log(Level.INFO, "no events found");
            return;
        }

        inputevents.forEach(listItem -> {
            listItem.forEach((eventtype, eventlist) -> {
                eventlist.forEach(event -> {
                    event.getSequences().forEach(seq -> {
                        // Only effective-value sequences of these five value types are exported;
                        // other sequences of the same event are ignored.
                        if (seq.getType() == SequenceType.EffectiveValues && (seq.getValueType().getValue() == Values.U_Effective || seq.getValueType().getValue() == Values.I_Effective || seq.getValueType().getValue() == Values.FrequencyNorm || seq.getValueType().getValue() == Values.Frequency || seq.getValueType().getValue() == Values.FrequencyMeasIntvl)) {
                            addEvent(seq, eventtype, devInfo, freq, event);
                        }
                    });
                });
            });
        });
        exportToFile(path, cfgOutput, filesort, devInfo);
        // Emptying the map after export keeps the groups of one call out of the next call's files.
        m_EventHolder.clear();

    }

    /**
     * Merges a sequence into the holder for its whole-second start and event type, or starts a new
     * holder. Example: with event type E, starts of 12,700,000,000 and 12,100,000,000 both map to
     * "12E", while 13,000,000,000 opens "13E".
     */
    private void addEvent(Sequence seq, EventType eventtype, DeviceInformation devInfo, int freq, Event event) {
        EventDataHolder edh = m_EventHolder.get(String.valueOf(seq.getStartTime() / 1000000000L) + eventtype);
        if (edh != null && edh.getEventType() == eventtype) {
            // A sequence whose value type name plus unit symbol equals an already held input plus
            // base unit counts as a duplicate and is dropped, leaving the holder unchanged.
            if (edh.getValues().stream().filter((SeqInfo s) -> (s.getInput() + s.getBaseUnit()).equals(seq.getValueType().getType().name() + seq.getIValue().getSymbol().get())).count() == 0) {
                // Max and min are taken from the current event, replacing the earlier values
                // rather than being compared with them.
                edh.setMax(event.getMax());
                // Keeps the earliest sequence start, which the header later writes as the first
                // sample time.
                if (edh.getStart() > seq.getStartTime()) {
                    edh.setStart(seq.getStartTime());
                }
                edh.setMin(event.getMin());
                edh.setValues(seq);
                m_EventHolder.put(String.valueOf(seq.getStartTime() / 1000000000L) + eventtype, edh);
            }
        } else {
            edh = new EventDataHolder(devInfo, eventtype, freq);
            edh.setMax(event.getMax());
            edh.setStart(seq.getStartTime());
            // Event start time and duration come only from the event that created the holder;
            // sequences merged later do not change them.
            edh.setEventStartTime(event.getStartTime());
            // Integer division by one million; createDataFile treats the result as milliseconds
            // when it sizes the status window.
            edh.setDuration((event.getEndTime() - event.getStartTime()) / 1000000);
            edh.setMin(event.getMin());
            edh.setValues(seq);
            m_EventHolder.put(String.valueOf(seq.getStartTime() / 1000000000L) + eventtype, edh);
        }
    }

    /**
     * Writes one .cfg and one .dat file per holder. filesort picks the folders: ALL nests date,
     * device, "events" and the effective-value label; EVENT uses date and label; DEVICE uses date
     * and device; NONE uses only the date. The date part is present only when insertTimestamp is
     * set.
     */
    private void exportToFile(File path, final ConfigurationItemOutputDirectory cfgOutput, final Enums.FileSort filesort, final DeviceInformation devInfo) throws NullPointerException {
        path.mkdirs();
        File configFile = null;
        File dataFile = null;
        List<String> hashlist = new ArrayList<>();
        for (EventDataHolder edh : m_EventHolder.values()) {
            Logger.getLogger("ComExEvent").log(Level.INFO, "key:{0}", edh);
            boolean diff = false;
            // Holders whose hash formats to the same hex string get a suffix counting the earlier
            // occurrences: the first keeps the bare id, the second gets _1 and the third _2, so
            // file names stay distinct.
            if (hashlist.contains(Double.toHexString(edh.getHash()))) {
                diff = true;
            }
            String hexId = Double.toHexString(edh.getHash()) + (diff ? "_" + Collections.frequency(hashlist, Double.toHexString(edh.getHash())) : "");
            hashlist.add(Double.toHexString(edh.getHash()));

            File subPath = null;
            boolean ts = cfgOutput.insertTimestamp().getValue();
            switch (filesort) {
                case ALL:
                    subPath = new File(path, (ts ? ComtradeExport.getExportDateString() : "") + File.separator + devInfo.getDisplayName() + File.separator + "events" + File.separator + Bundle.comtrade_EffectiveValue());
                    break;
                case EVENT:
                    subPath = new File(path, (ts ? ComtradeExport.getExportDateString() : "") + File.separator + Bundle.comtrade_EffectiveValue());
                    break;
                case DEVICE:
                    subPath = new File(path, (ts ? ComtradeExport.getExportDateString() : "") + File.separator + devInfo.getDisplayName());
                    break;
                case NONE:
                    subPath = new File(path, ts ? ComtradeExport.getExportDateString() : "");
                    break;
            }
            // Reached only if filesort matches none of the four cases.
            if (subPath == null) {
                throw new NullPointerException();
            }
            subPath.mkdirs();
            final String company = cfgOutput.getCompany().getValue();
            final String station = cfgOutput.getStation().getValue();
            final Boolean showtype = cfgOutput.showType().getValue();

            // The stem is built from the time string, station, device name, company, the optional
            // event type translation, the effective-value label and the hex id after its first
            // dot, joined by commas and passed through toFileName. The extension is appended
            // afterwards because toFileName strips dots, so both files share one stem.
            configFile = new File(subPath, File.separator + toFileName(toTimeString(edh.getEventStartTime() + (long) (edh.getPretrigger() * ((1f / edh.getSampleRate()) * 1000f)))
                    + "," + (((station != null && !station.isEmpty()) ? station : "")) + "," + devInfo.getDisplayName() + "," + ((company != null && !company.isEmpty()) ? company : "")
                    + "," + (showtype ? edh.getEventType().getTranslation() + "," : "") + Bundle.comtrade_EffectiveValue()
                    + "," + hexId.substring(hexId.indexOf(".") + 1)) + ".cfg");
            dataFile = new File(subPath, File.separator + toFileName(toTimeString(edh.getEventStartTime() + (long) (edh.getPretrigger() * ((1f / edh.getSampleRate()) * 1000f)))
                    + "," + (((station != null && !station.isEmpty()) ? station : "")) + "," + devInfo.getDisplayName() + "," + ((company != null && !company.isEmpty()) ? company : "")
                    + "," + (showtype ? edh.getEventType().getTranslation() + "," : "") + Bundle.comtrade_EffectiveValue()
                    + "," + hexId.substring(hexId.indexOf(".") + 1)) + ".dat");
            // Order matters: createConfigurationFile stores the shortest sequence length in the
            // holder, and createDataFile uses it as its row count.
            createConfigurationFile(configFile, edh);
            createDataFile(dataFile, edh);
        }

    }

    /**
     * Builds the header text line by line with CRLF line ends and writes it as UTF-8. A write
     * failure is logged and rethrown unchecked, which also stops the export of any remaining
     * holders.
     */
    private void createConfigurationFile(File file, EventDataHolder edh) {
        StringBuilder content = new StringBuilder();
        DeviceInformation devInfo = edh.getDeviceInformation();

        /**
         * station name,identification,Year 1st line: station_name, rec_dev_id,
         * rev_year
         */
        content.
                append(devInfo.getDescription().replaceAll(",", "")).append(",").
                append(devInfo.getDisplayName().replaceAll(",", "")).append(",").
                append("2013\r\n");
        /**
         * Now we need the TT,##A,##D of total channels,Analog channels, status
         * channels 2nd line: TT ##A,##D TT – the number of total channels
         * ##A – the number of analogue channels ##D – the number of status
         * channels
         */
        switch (m_DigStat) {
            // Every layout other than NONE and TRANS declares as many status channels as analog
            // ones, so the total is twice the sequence count; for example, 3 sequences give
            // "6,3A,3D".
            default:
                content.append(edh.getSequenceCount() * 2).
                        append(",").
                        append(edh.getSequenceCount()).append("A,").
                        append(edh.getSequenceCount()).append("D\r\n");
                break;
            // Analog channels only: for example, 3 sequences give "3,3A,0D".
            case NONE:
            case TRANS:
                content.append(edh.getSequenceCount()).
                        append(",").
                        append(edh.getSequenceCount()).append("A,").
                        append(0).append("D\r\n");
                break;
        }

        devInfo.getValueDescCache();
        // An AtomicInteger lets the lambdas advance the counter. Numbering starts at 1 and keeps
        // counting into the status lines, so with 3 sequences the status channels are numbered 4
        // to 6.
        AtomicInteger loopcounter = new AtomicInteger(1);
        // Analog line fields, in order: number, event type as id, input as phase, an empty circuit
        // field, unit, scale, holder offset, skew 0, range -99999 to 99999, primary and secondary
        // ratio 1, and P.
        edh.getValues().forEach(seqInfo -> {
            content.
                    append(String.valueOf(loopcounter.get())).append(",");
            content.
                    append(seqInfo.getEventType()).append(",");
            content.
                    append(seqInfo.getInput()).append(",");
            content.
                    append("").append(",");
            content.
                    append(seqInfo.getUnit()).
                    append(",");
            content.
                    append(seqInfo.getScaleString()).append(",");
            content.
                    append(edh.getOffset()).append(",");
            content.
                    append("0").append(",");
            content.
                    append("-99999").append(",");
            content.
                    append("99999").append(",");
            content.
                    append("1").append(",");
            content.
                    append("1").append(",");
            content.
                    append("P").append("\r\n");
            loopcounter.addAndGet(1);
        });

        switch (m_DigStat) {
            case EVENT:
            case BOTH:
                // Status channels mirror the analog ones, one per sequence, with the id suffixed "
                // Status" and a normal state of 0.
                edh.getValues().forEach(seqInfo -> {
                    content.
                            append(String.valueOf(loopcounter.get())).append(",");
                    content.
                            append(seqInfo.getEventType() + " Status").append(",");
                    content.
                            append(seqInfo.getInput()).append(",");
                    content.
                            append("").
                            append(",");
                    content.
                            append("0").append("\r\n");
                    loopcounter.addAndGet(1);
                });
                break;
        }
        // Nominal frequency, followed by a count of one sampling rate entry.
        content.append(edh.getFrequency() + "\r\n");

        content.append("1\r\n");

        /* Sampling Records */
        edh.setShortestSequence(edh.getValues().stream().min(new GetShortestEventSequence()).get().getValueCount());
        content.append(edh.getSampleRate()).
                append(",").
                append(edh.getShortestSequence()).append("\r\n");
        // Same calendar choice as toTimeString: the default zone for LOCAL and GMT for UTC.
        MyCalendar gc = null;
        switch (m_TimeInfo) {
            case LOCAL:
                gc = new MyCalendar();
                break;
            case UTC:
                gc = new MyCalendar("GMT");
                break;
                
        }

        // The calendar gets the value divided by one million as milliseconds, while
        // calculateMicros receives the full value. The first timestamp line is the earliest
        // sequence start and the second is the event's trigger time.
        gc.setTimeInMillis(edh.getStart() / 1000000);
        gc.calculateMicros(edh.getStart());
        content.append(gc.toString()).append("\r\n");
        gc.setTimeInMillis((edh.getEventStartTime()) / 1000000);
        gc.calculateMicros(edh.getEventStartTime());
        content.append(gc.toString()).append("\r\n");
        content.append("ASCII").append("\r\n");

        //time multiplier
        content.append("1").append("\r\n");

        // Both time code fields get the same text; for LOCAL it is the zone plus daylight offset
        // at the trigger time, the calendar's last set value.
        String localoffset;
        switch (m_TimeInfo) {
            case LOCAL:
                localoffset = getTimeRelString(gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET));
                break;
            case UTC:
                localoffset = "0";
                break;
            default:
                localoffset = "ERROR";
                break;
        }
        
        content.
                append(localoffset).append(",").
                append(localoffset).append("\r\n");
        // The final header line has no trailing line break.
        content.
                append("F").append(",").
                append("3");
        try {
            PrintWriter out = new PrintWriter(file, "UTF-8");

            out.write(content.toString());
            out.flush();
            out.close();
        } catch (IOException ex) {
            Logger.getLogger("Comtrade-Export").log(Level.SEVERE, MessageFormat.format("Error writing header file \"{0}\"", file.getAbsolutePath()), ex);
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes one row per sample up to the shortest sequence length, so values beyond it in longer
     * sequences are not written.
     */
    private void createDataFile(File file, EventDataHolder edh) {
        PrintWriter out = null;
        StringBuilder content = new StringBuilder();
        int columns = edh.getValues().size();
        int rows = edh.getShortestSequence();
        // US symbols force a dot as the decimal separator. At most eight fractional digits are
        // kept and trailing zeros are dropped: 230.5 prints as 230.5 and 1.0 as 1.
        DecimalFormat df = new DecimalFormat("0.########", new DecimalFormatSymbols(Locale.US));
        for (int r = 0; r < rows; r++) {
            // Each row starts with a 1-based sample number and a time offset in microseconds; for
            // example, sample rate 10 and r = 2 give "3,200000".
            content.
                    append(r + 1).
                    append(",").
                    append(Math.round(r * (1f / edh.getSampleRate()) * 1000000f)).
                    append(",");
            for (int c = 0; c < columns; c++) {
                content.
                        append(df.format(edh.getValues(c).getValues()[r]));
                // After the last analog value the row ends, unless status columns follow, in which
                // case a comma joins them.
                if ((c >= (columns - 1) && m_DigStat != Enums.DigStat.BOTH && m_DigStat != Enums.DigStat.EVENT)) {
                    content.//Last one in the row?
                            append("\r\n");
                } else {
                    content.//No? => append "," 
                            append(",");
                }
            }
            switch (m_DigStat) {
                case EVENT:
                case BOTH:
                    for (int c = 0; c < columns; c++) {
                        // Status is 1 from the pretrigger row through pretrigger plus the duration
                        // in samples, rounded up, with both ends included. For example, pretrigger
                        // 5, duration 1500 and rate 2 give ceil(3) = 3, so rows 5 to 8 read 1. All
                        // status columns in one row share this value.
                        if (r >= edh.getPretrigger() && r <= (edh.getPretrigger() + Math.ceil((float) edh.getDuration() * edh.getSampleRate() / 1000))) {
                            content.
                                    append("1");//value of status channel
                        } else {
                            content.append("0");
                        }
                        if (c < columns - 1) {//Last one in the row?
                            content.append(",");//No? => append "," 
                        }

                    }
                    content.append("\r\n");//Last one in the row? =>append newline!
                    break;
            }
        }

        try {
            // Appends Ctrl-Z followed by CR and LF after the last row.
            byte[] eof = {26, 13, 10};
            for (byte b : eof) {
                content.append((char) b);
            }
            out = new PrintWriter(file, "UTF-8");
            out.write(content.toString());
            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe) {
            Logger.getLogger("Comtrade").log(Level.SEVERE, "File not found", fnfe);
            throw new UncheckedIOException(fnfe);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger("Comtrade").log(Level.SEVERE, "File not found", ex);
            throw new UncheckedIOException(ex);
        } finally {
            // PrintWriter.close does nothing on an already closed writer, so repeating it here
            // after the normal path has no effect.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Formats a zone offset in milliseconds for the header's time code fields: 0 gives "0",
     * 3600000 gives "+1", 19800000 gives "+5h30m" and -12600000 gives "-3h30m". Minutes appear
     * only when they are non-zero.
     */
    private static String getTimeRelString(int offsetMillis) {
        if (offsetMillis == 0) {
            return "0";
        }

        StringBuilder sb = new StringBuilder();
        float off = Math.abs(offsetMillis);
        sb.append(
                (offsetMillis < 0) ? "-" : "+");

        int h = (int) off / 60 / 60 / 1000;
        // Minutes come from the fractional hour in float arithmetic and are truncated by the int
        // cast.
        int m = (int) (((off / (60 * 60 * 1000f)) - h) * 60);
        sb.append(h);
        if (m > 0) {
            sb.append("h").append(m).append("m");
        }
        return sb.toString();
    }

    /**
     * Produces the time part of file names: a two-digit year, month and day, a comma, then hours,
     * minutes, seconds and milliseconds without separators, a comma, and the zone from
     * formatTimeZone. The input is divided by one million before it is read as milliseconds.
     */
    private String toTimeString(long t) {
        MyCalendar gc = null;
        switch (m_TimeInfo) {
            case LOCAL:
                gc = new MyCalendar();
                break;
            case UTC:
                gc = new MyCalendar("GMT");
                break;
            default:
                break;
        }
        gc.setTimeInMillis(t / 1000000);
        // substring(2) keeps the last two digits of a four-digit year; MONTH is zero-based, hence
        // the +1.
        return String.valueOf(gc.get(Calendar.YEAR)).substring(2)
                + String.format("%02d", gc.get(Calendar.MONTH) + 1)
                + String.format("%02d", gc.get(Calendar.DAY_OF_MONTH))
                + ","
                + String.format("%02d", gc.get(Calendar.HOUR_OF_DAY))
                + String.format("%02d", gc.get(Calendar.MINUTE))
                + String.format("%02d", gc.get(Calendar.SECOND))
                + String.format("%03d", gc.get(Calendar.MILLISECOND))
                + ","
                + formatTimeZone(gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET));
    }

    /**
     * Replaces spaces with underscores, turns * and % into -, and < and > into parentheses. It
     * deletes slashes, backslashes, quotes, pipes, ?, :, ;, $, braces and dots, while commas, plus
     * signs and letters are kept.
     */
    private String toFileName(String displayName) {
        String n = displayName;
        n = n.replaceAll(" ", "_");
        n = n.replaceAll("\\/", "");
        n = n.replaceAll("\\\\", "");
        n = n.replaceAll("\\*", "-");
        n = n.replaceAll("\\%", "-");
        n = n.replaceAll("\\\"", "");
        n = n.replaceAll("\\|", "");
        n = n.replaceAll("\\<", "(");
        n = n.replaceAll("\\>", ")");
        n = n.replaceAll("\\?", "");
        n = n.replaceAll("\\:", "");
        n = n.replaceAll("\\;", "");
        n = n.replaceAll("\\$", "");
        n = n.replaceAll("\\{", "");
        n = n.replaceAll("\\}", "");
        n = n.replaceAll("\\.", "");
        return n;
    }

    /**
     * Formats the zone for file names with a trailing t: 3600000 gives "+1t", 19800000 gives
     * "+5h30t", -12600000 gives "-3h30t" and 0 gives "0t". Hours truncate toward zero, and minutes
     * use the absolute offset.
     */
    private String formatTimeZone(int offsetMillis) {
        int h = offsetMillis / 60 / 60 / 1000;
        int m = Math.abs(offsetMillis) / 60 / 1000 % 60;
        String ret = "";
        if (h > 0) {
            ret = "+"; //Negative sign comes with h itself
        }
        return ret
                + h
                + ((m > 0) ? "h" + m : "")
                + "t";
    }
}
