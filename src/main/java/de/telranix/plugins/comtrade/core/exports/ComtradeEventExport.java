/*
 * Exports the effective-value voltage and current sequences of stored events as pairs of COMTRADE
 * configuration (.cfg) and ASCII data (.dat) files. execute fetches events for every Input and
 * requested event type, and groups the qualifying sequences into EventDataHolder records keyed by
 * the whole second in which each sequence starts. For each record it then builds a directory and
 * file name from the output settings and writes both files. createConfigurationFile must run
 * first, because it stores the shortest channel length that createDataFile uses as its row count.
 * Sequence times are divided by 1 000 000 to get milliseconds, so they are handled as nanoseconds
 * throughout.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.IValueFetcher;
import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.plugins.comtrade.core.ComtradeExport;
import de.telranix.plugins.comtrade.core.MyCalendar;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.enums.Enums;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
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

public class ComtradeEventExport
{

    /**
     * Records are keyed by start time divided by 1 000 000 000, i.e. whole seconds. The map
     * belongs to the instance and execute never clears it, so it keeps its records across calls.
     */
    final Map<Long, EventDataHolder> m_EventHolder = new HashMap<>();
    /**
     * NONE and TRANS declare no digital channels; BOTH and EVENT add one status channel per analog
     * channel in both files.
     */
    final Enums.DigStat m_DigStat;

    public ComtradeEventExport(Enums.DigStat ds)
    {
        m_DigStat = ds;
    }

    /**
     * Writes every matching event of one device between start and end below the configured
     * directory; freq is copied into each record as its frequency line. Returns without touching
     * the file system when nothing is found, and passes on IOExceptions from writing.
     */
    public void execute(DeviceInformation devInfo,
            List<EventType> eventtypes,
            int freq,
            long start,
            long end,
            ConfigurationItemOutputDirectory cfgOutput)
        throws IOException
    {

        final File path = new File(cfgOutput.getComputedFilename());
        Enums.FileSort filesort = cfgOutput.getFileSort().getValue();

        IValueFetcher eventFetcher = devInfo.getValueFetcher();

        //fetch events
        List<Map<EventType, List<Event>>> inputevents = new ArrayList<>();
        // One map per Input, holding only event types that returned events; inputs without events
        // add no map, so an empty list means nothing was found.
        for (Input i : Input.values())
        {
            Map<EventType, List<Event>> eventmap = new HashMap<>();
            for (EventType e : eventtypes)
            {
                List<Event> events = new ArrayList<>();
                eventFetcher.getEvents(e,
                        i,
                        start,
                        end,
                        events,
                        null);
                if (events.size() > 0)
                {
                    Logger.getLogger("Comtrade-Export").log(
                            Level.FINE,
                            "fetched {1} {0} events",
                            new Object[]
                            {
                                e.name(), events.size()
                            });
                    eventmap.put(e,
                            events);
                }
            }
            if (eventmap.size() > 0)
            {
                inputevents.add(eventmap);
            }
        }
        if (inputevents.isEmpty())
        {
            Logger.getLogger("Comtrade-Export").log(
                    Level.INFO,
                    "no events found");

            return;
        }
        // Walks input, event type, event and sequence; only effective-value sequences of voltage
        // or current become channels.
        inputevents.forEach(listItem -> listItem.forEach((eventtype, eventlist) ->
        {
            eventlist.forEach(event ->
            {
                event.getSequences().forEach(seq ->
                {
                    // Returning inside the lambda skips just this sequence.
                    if (seq.getType() != SequenceType.EffectiveValues)
                        return;
                    if (seq.getValueType().getValue() == Values.U_Effective
                    || seq.getValueType().getValue() == Values.I_Effective)
                    {
                        // Sequences starting at 12 300 000 000 and 12 900 000 000 both map to key
                        // 12 and share one record, even if they come from different events or
                        // inputs.
                        EventDataHolder edh = m_EventHolder.get(seq.getStartTime() / 1000000000l);
                        if (edh == null)
                        {
                            // The first sequence of a second creates the record and fixes its
                            // event type, event start time and duration from the event that
                            // carried it.
                            edh = new EventDataHolder(
                                    devInfo,
                                    eventtype,
                                    freq);

                            //set start and endtime
                            edh.setMax(event.getMax());
                            edh.setStart(seq.getStartTime());
                            edh.setEventStartTime(event.getStartTime());
                            // Event length in milliseconds; createDataFile uses it with the sample
                            // rate to size the digital status window.
                            edh.setDuration((event.getEndTime() - event.getStartTime()) / 1000000l);
                            edh.setMin(event.getMin());
                            edh.setValues(seq);
                            m_EventHolder.put(seq.getStartTime() / 1000000000l, edh);
                        }
                        else if (edh.getValues().stream().filter(s ->
                                (s.getInput() + s.getBaseUnit()).equals(seq.getValueType().getType().name() + seq.getIValue().getSymbol().get())).count() == 0)
                        {
                            // A later sequence joins only if no channel with the same input name
                            // plus unit is present, otherwise it is dropped. Joining overwrites
                            // max and min with this event's values, and setValues replaces sample
                            // rate, pretrigger, end and hash.
                            edh.setMax(event.getMax());
                            // Start keeps the earliest sequence start, which becomes the first
                            // timestamp of the configuration file.
                            if (edh.getStart() > seq.getStartTime())
                                edh.setStart(seq.getStartTime());

                            edh.setMin(event.getMin());
                            edh.setValues(seq);
                            m_EventHolder.put(seq.getStartTime() / 1000000000l, edh);
                        }
                    }
                });
            });
        }));

        path.mkdirs();

        File configFile = null;
        File dataFile = null;
        File subPath;
        // Hex strings of hashes already used, so records with equal hashes get distinct file
        // names.
        List<String> hashlist = new ArrayList<>();
        for (EventDataHolder edh : m_EventHolder.values())
        {
            Logger.getLogger("ComExEvent").log(Level.INFO,
                    "key:{0}",
                    edh);
            boolean diff = false;
            if (hashlist.contains(Double.toHexString(edh.getHash())))
                diff = true;
            // Repeated hashes get the count of earlier uses as suffix: the third record with one
            // hash gets "_2".
            String hexId = Double.toHexString(edh.getHash()) + ((diff) ? "_" + Collections.frequency(hashlist, Double.toHexString(edh.getHash())) : "");
            hashlist.add(Double.toHexString(edh.getHash()));
            subPath = null;
            //create directory structure
            boolean ts = cfgOutput.insertTimestamp().getValue();

            // Layouts: ALL is [date]/device/events, EVENT is [date]/events, DEVICE is
            // [date]/device, NONE is [date] alone.
            switch (filesort)
            {
                case ALL:
                    subPath = new File(path, ((ts) ? ComtradeExport.getExportDateString() : "") + File.separator + devInfo.getDisplayName() + File.separator + "events");
                    break;
                case EVENT:
                    subPath = new File(path, ((ts) ? ComtradeExport.getExportDateString() : "") + File.separator + "events");
                    break;
                case DEVICE:
                    subPath = new File(path, ((ts) ? ComtradeExport.getExportDateString() : "") + File.separator + devInfo.getDisplayName());
                    break;
                case NONE:
                    subPath = new File(path, ((ts) ? ComtradeExport.getExportDateString() : ""));
                    break;
            }
            // subPath stays null only for a file sort value not handled above.
            if (subPath == null)
            {
                throw new NullPointerException();
            }

            subPath.mkdirs();

            // Names read time,station,device,company,[event type translation,]hash id, with empty
            // station or company kept as empty slots. The time is the event start plus pretrigger
            // times 1000 / sample rate; the hash id is hexId after its first '.', so "0x1.8p3"
            // gives "8p3".
            String company = cfgOutput.getCompany().getValue();
            String station = cfgOutput.getStation().getValue();
            Boolean showtype = cfgOutput.showType().getValue();
            //create config and data file

            configFile = new File(subPath, File.separator + toFileName(
                    toTimeString(edh.getEventStartTime() + (long) (edh.getPretrigger() * ((1f / edh.getSampleRate() * 1000f))))
                    + ","
                    + ((station != null && !station.isEmpty()) ? station : "")
                    + "," + devInfo.getDisplayName() + ","
                    + ((company != null && !company.isEmpty()) ? company : "") + ","
                    + ((showtype) ? (edh.getEventType().getTranslation() + ",") : "")
                    + hexId.substring(hexId.indexOf(".") + 1)) + ".cfg");
            // The extension is appended after toFileName because toFileName removes every '.'.
            dataFile = new File(subPath, File.separator + toFileName(
                    toTimeString(edh.getEventStartTime() + (long) (edh.getPretrigger() * ((1f / edh.getSampleRate() * 1000f))))
                    + ","
                    + ((station != null && !station.isEmpty()) ? station : "")
                    + "," + devInfo.getDisplayName() + "," + ((company != null && !company.isEmpty()) ? company : "") + ","
                    + ((showtype) ? (edh.getEventType().getTranslation() + ",") : "")
                    + hexId.substring(hexId.indexOf(".") + 1)) + ".dat");

            // createConfigurationFile sets the shortest sequence length that createDataFile reads
            // as its row count.
            createConfigurationFile(configFile,
                    edh);
            createDataFile(dataFile,
                    edh);
        }

    }

    /**
     * Builds the whole .cfg text in memory in COMTRADE line order, writes it as UTF-8, and as a
     * side effect stores the shortest channel length on the record.
     */
    private void createConfigurationFile(File file,
            EventDataHolder edh) throws IOException
    {
        StringBuilder content = new StringBuilder();
        // Commas are stripped from the first line's name fields because fields are comma
        // separated.
        DeviceInformation devInfo = edh.getDeviceInformation();

        //first line
        content.append(devInfo.getDescription().replaceAll(",", ""))
                .append(",")
                .append(devInfo.getDisplayName().replaceAll(",", "")).append(",")
                .append("2013\r\n");

        //second line = number of values A / D / total outputs
        switch (m_DigStat)
        {
            // Count line for 3 channels: NONE or TRANS gives "3,3A,0D", other modes "6,3A,3D".
            case NONE:
            case TRANS:
                content.append(edh.getSequenceCount()).append(",")
                        .append(edh.getSequenceCount())
                        .append("A,")
                        .append(0)
                        .append("D\r\n");
                break;
            default:
                content.append(edh.getSequenceCount() * 2).append(",")
                        .append(edh.getSequenceCount())
                        .append("A,")
                        .append(edh.getSequenceCount())
                        .append("D\r\n");
                break;
        }

        // A-values:
        //<analog index>,<value name>,<channel seriel>,<*>,<unit>(V/A),M,0,0,-99999,99999,1,1,P(rimär)|S(ekundär)
        //zb.: 1,1_U1,1,,Volt,"0.00148629760742188",0,0,-99999,99999,1,1,P

        //D-Werte:
        // <ditigal index>,<digital name>,<channel index>,<*>,<max value>


        devInfo.getValueDescCache();
        // The index is never reset, so with 3 analog channels the digital ones are numbered 4 to
        // 6; AtomicInteger lets the lambdas change it.
        AtomicInteger loopcounter = new AtomicInteger(1);
        edh.getValues().forEach(seqInfo ->
        {
            // Analog fields: index, value name, input name, empty, unit, scale (stored value times
            // scale gives the original), record offset, then fixed values.
            content.append(String.valueOf(loopcounter.get())).append(",");
            content.append(seqInfo.getEventType()).append(",");
            content.append(seqInfo.getInput()).append(",");
            content.append("").append(",");
            content.append(seqInfo.getUnit()).append(",");
            content.append(seqInfo.getScale()).append(",");
            content.append(edh.getOffset()).append(",");
            content.append("0").append(",");
            content.append("-99999").append(",");
            content.append("99999").append(",");
            content.append("1").append(",");
            content.append("1").append(",");
            content.append("P").append("\r\n");

            loopcounter.addAndGet(1);
        });

        // D-Values:
        // write digital states
        if (m_DigStat == Enums.DigStat.BOTH || m_DigStat == Enums.DigStat.EVENT)
        {
            edh.getValues().forEach(seqInfo ->
            {
                content.append(String.valueOf(loopcounter.get())).append(",");
                content.append(seqInfo.getEventType() + " Status").append(",");
                content.append(seqInfo.getInput()).append(",");
                content.append("").append(",");
                content.append("0").append("\r\n");

                loopcounter.addAndGet(1);
            });
        }

        // Frequency, then the fixed value 1 and one line of sample rate and sample count.
        content.append(edh.getFrequency()+"\r\n");
        content.append("1\r\n");

        // The count is the shortest channel's length, so every data row has a value in each
        // column; get() cannot fail because a record is created with its first channel.
        edh.setShortestSequence(edh.getValues().stream().min(new GetShortestEventSequence()).get().getValueCount());

        content.append(edh.getSampleRate()).append(",").append(edh.getShortestSequence()).append("\r\n");

        // First timestamp is the earliest sequence start, second the event start; calculateMicros
        // gets the full time after the millisecond part is set.
        MyCalendar gc = new MyCalendar();
        gc.setTimeInMillis(edh.getStart() / 1000000);
        gc.calculateMicros(edh.getStart());
        content.append(gc.toString()).append("\r\n");

        gc.setTimeInMillis(edh.getEventStartTime() / 1000000);
        gc.calculateMicros(edh.getEventStartTime());
        content.append(gc.toString()).append("\r\n");

        content.append("ASCII").append("\r\n");
        content.append("1").append("\r\n");
        // Zone and DST offset come from gc as last set, i.e. at the event start, and are written
        // twice.
        String localoffset = getTimeRelString(gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET));
        content.append(localoffset).append(",").append(localoffset).append("\r\n");
        content.append("F,3");

        // write configuration file
        PrintWriter out;
        try
        {
            // Failures to open the file are logged with its absolute path and rethrown.
            out = new PrintWriter(file,
                    "UTF-8");
            out.write(content.toString());
            out.flush();
            out.close();
        }
        catch (IOException ex)
        {
            Logger.getLogger("Comtrade-Export").log(
                    Level.SEVERE,
                    MessageFormat.format("Error writing header file \"{0}\"",
                            file.getAbsolutePath()),
                    ex);
            throw ex;
        }
    }

    /**
     * Create a Comtrade data file.
     *
     * @param file <code>File</code> object of the file to write to
     */
    private void createDataFile(
            File file,
            EventDataHolder edh) throws IOException
    {

        PrintWriter out = null;
        StringBuilder content = new StringBuilder();

        int columns = edh.getValues().size();
        // Rows are limited to the shortest channel; before createConfigurationFile runs this is 0
        // and no rows are written.
        int rows = edh.getShortestSequence();

        // Up to eight decimals with a dot in any default locale, so commas only separate fields.
        DecimalFormat df = new DecimalFormat("0.########",
                new DecimalFormatSymbols(Locale.US)
        );

        for (int r = 0; r
                < rows; r++)
        {
            // Time offset in microseconds: at 3200 samples/s, row index 2 gives round(2 *
            // 0.0003125 * 1 000 000) = 625.
            content.append(r + 1).append(",").append(Math.round(r * ((1f / edh.getSampleRate())) * 1000000f)).append(",");
            for (int c = 0; c
                    < columns; c++)
            {
                content.append(df.format(edh.getValues(c).getValues()[r]));
                // The last analog value ends the row unless digital columns follow.
                if (c < columns - 1 || m_DigStat == Enums.DigStat.BOTH || m_DigStat == Enums.DigStat.EVENT)
                    content.append(",");
                else
                    content.append("\r\n");
            }
            //write digital informations
            if (m_DigStat == Enums.DigStat.BOTH || m_DigStat == Enums.DigStat.EVENT)
            {
                for (int c = 0; c
                        < columns; c++)
                {
                    // All status columns share one window, inclusive at both ends: pretrigger 64,
                    // duration 20 ms and 3200 samples/s give rows 64 to 64 + ceil(64) = 128.
                    if (r >= edh.getPretrigger() && r <= edh.getPretrigger() + Math.ceil((float) edh.getDuration() * edh.getSampleRate() / 1000))
                    {
                        content.append("1");
                    }
                    else
                    {
                        content.append("0");
                    }
                    if (c
                            < columns - 1)
                        content.append(",");
                }
                content.append("\r\n");

            }
        }

        // write data file
        try
        {
            // Three fixed bytes are appended as characters after the last row.
            byte[] eof =
            {
                0x1A, 0x0D, 0x0A
            };
            for (byte b : eof)
                content.append((char) b);
            out = new PrintWriter(file,
                    "UTF-8");
            out.write(content.toString());
            out.flush();
            out.close();
        }
        catch (FileNotFoundException | UnsupportedEncodingException ex)
        {
            Logger.getLogger("Comtrade").log(Level.SEVERE,
                    "File not found",
                    ex);
            throw ex;
        }
        finally
        {

            // Covers the exception path; closing an already closed PrintWriter has no effect.
            if (out != null)
                out.close();

        }
    }

    /**
     * Offset 0 gives "0"; otherwise sign and whole hours plus "h<minutes>m" when minutes remain,
     * e.g. 19 800 000 gives "+5h30m", -3 600 000 gives "-1".
     */
    private static String getTimeRelString(int offsetMillis)
    {
        if (offsetMillis == 0)
            return "0";
        StringBuilder sb = new StringBuilder();
        float off = Math.abs(offsetMillis);
        sb.append(offsetMillis < 0 ? "-" : "+");
        int h = (int) off / 3600000;
        int m = (int) ((off / 3600000f - h) * 60);
        sb.append(h);
        if (m > 0)
            sb.append("h").append(m).append("m");
        return sb.toString();
    }

    /**
     * Formats in the default time zone as two-digit year, month, day, comma, hour, minute, second
     * and three-digit milliseconds, comma, zone; 14:07:09.042 appears as "140709042".
     */
    private String toTimeString(long t)
    {
        java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
        gc.setTimeInMillis(t / 1000000);
        return String.valueOf(gc.get(java.util.GregorianCalendar.YEAR)).substring(2)
                + String.format("%02d", gc.get(java.util.GregorianCalendar.MONTH) + 1)
                + String.format("%02d", gc.get(java.util.GregorianCalendar.DAY_OF_MONTH)) + ","
                + String.format("%02d", gc.get(java.util.GregorianCalendar.HOUR_OF_DAY))
                + String.format("%02d", gc.get(java.util.GregorianCalendar.MINUTE))
                + String.format("%02d", gc.get(java.util.GregorianCalendar.SECOND))
                + String.format("%03d", gc.get(java.util.GregorianCalendar.MILLISECOND)) + ","
                + formatTimeZone(gc.get(java.util.GregorianCalendar.ZONE_OFFSET) + gc.get(java.util.GregorianCalendar.DST_OFFSET));
    }

    /**
     * Spaces become '_', '*' and '%' become '-', '<' and '>' become parentheses, and / \ " | ? : ;
     * $ { } and '.' are removed, so "Feeder 1/A.x" becomes "Feeder_1Ax"; commas stay.
     */
    private String toFileName(String displayName)
    {
        String n = displayName;
        n = n.replaceAll(" ", "_");
        n = n.replaceAll("/", "");
        n = n.replaceAll("\\\\", "");
        n = n.replaceAll("\\*", "-");
        n = n.replaceAll("\\%", "-");
        n = n.replaceAll("\\\"", "");
        n = n.replaceAll("\\|", "");
        n = n.replaceAll("\\<", "\\(");
        n = n.replaceAll("\\>", "\\)");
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
     * Prints the time zone offset as hours/minutes.
     *
     * @param offsetMillis Offset of the time zone in milliseconds
     */
    private String formatTimeZone(int offsetMillis)
    {
        // milliseconds

        int h = offsetMillis / 1000 / 60 / 60;
        // Hours truncate toward zero and keep their sign; minutes use the absolute offset, so 19
        // 800 000 gives 5 and 30.
        int m = Math.abs(offsetMillis) / 60000 % 60;
        String ret = "";
        // Only positive hours get '+'; negative hours print their own '-'.
        if (h > 0)
            ret = "+";
        // Gives e.g. "+5h30t", "+1t" or "0t".
        return ret + h + ((m > 0) ? "h" + m : "") + "t";
    }

}
