/*
 * Exports a device's transient recordings as pairs of COMTRADE files: a configuration file (.cfg)
 * and an ASCII data file (.dat). execute queries the voltage and current effective-value
 * transients in a time window. It groups them into TransientDataHolder objects keyed by start
 * second, and for each collected event map it writes the files through exportToFile and then
 * empties the holder map. exportToFile makes a directory and file name for each holder, then calls
 * createConfigurationFile before createDataFile. The configuration step stores the shortest
 * sequence length on the holder, and the data step reads that length as its row count. m_TimeInfo
 * is set by execute and read by every time-formatting method, so those only work after execute has
 * begun.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.IValueFetcher;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.database.values.Transient;
import de.telranix.pasw.database.valuetree.transients.TransientStatisticCollection;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.plugins.comtrade.core.ComtradeExport;
import de.telranix.plugins.comtrade.core.MyCalendar;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.enums.Enums;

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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Export-Routine für transient recorder als COMTRADE
 */
public class ComtradeTransientExport
{

    /**
     * Holders for the current batch, keyed by transient start time in nanoseconds divided by 10^9,
     * so whole seconds. A later transient starting in the same second is not added. The map is
     * filled and then cleared once per entry of inputevents.
     */
    final Map<Long, TransientDataHolder> m_ValueHolder;
    /**
     * Chooses whether transient status flags go out as digital channels. BOTH and TRANS add one
     * digital channel per analog channel; NONE and EVENT write analog channels only.
     */
    final Enums.DigStat m_DigStat;
    /**
     * LOCAL or UTC. It is assigned in execute and read when timestamps are formatted, both for the
     * .cfg contents and for the file names.
     */
    private Enums.TimeInfo m_TimeInfo;

    public ComtradeTransientExport(Enums.DigStat digStat)
    {
        this.m_ValueHolder = new HashMap<>();
        this.m_DigStat = digStat;
    }

    /**
     * freq is the nominal line frequency written into each .cfg. start and end bound the transient
     * query in the same time unit the fetcher uses. Write failures in the helpers reach the caller
     * as UncheckedIOException.
     */
    public void execute(
            DeviceInformation devInfo,
            int freq,
            long start,
            long end,
            ConfigurationItemOutputDirectory cfgOutput
    ) throws IOException
    {

        File path = new File(cfgOutput.getComputedFilename());
        Enums.FileSort filesort = cfgOutput.getFileSort().getValue();
        IValueFetcher valueFetcher = devInfo.getValueFetcher();
        List<Map<ValueType, List<Transient>>> inputevents = new ArrayList<>();
        m_TimeInfo = cfgOutput.getTimeInfo().getValue();
        Map<ValueType, List<Transient>> eventmap = new HashMap<>();

        // Every transient type reported by the statistic collection is queried twice, once for the
        // voltage effective value and once for the current effective value.
        for (Types type : TransientStatisticCollection.getTypes())
        {
            ValueType[] valueTypes = {
                ValueType.valueOf(Values.U_Effective, type),
                ValueType.valueOf(Values.I_Effective, type)
            };

            for (ValueType valueType : valueTypes)
            {
                List<Transient> trans = new ArrayList<>();
                valueFetcher.getTransients(valueType, start, end, trans);

                // Empty query results are dropped, so only value types with at least one transient
                // appear in the event map.
                if (trans.size() > 0)
                {
                    eventmap.put(valueType, trans);
                }
            }

            if (eventmap.size() > 0)
            {
                inputevents.add(eventmap);
            }

        }

        // When nothing is found, only an info message is logged. The loop below then has no
        // entries and no files are written.
        if (inputevents.isEmpty())
        {
            Logger.getLogger("Comtrade-Export").log(Level.INFO, "no transients found");
        }

        inputevents.forEach(listItem ->
        {
            listItem.forEach((valuetype, valuelist) ->
            {

                valuelist.forEach(t ->
                {
                    // A transient without sequences is skipped, because its first sequence
                    // supplies the holder's start time and pretrigger.
                    if (t.getSequences().size() > 0)
                    {
                        // Looks up the holder by start second. Example: start times 5_200_000_000
                        // and 5_900_000_000 ns both give key 5, so only the first is kept.
                        TransientDataHolder edh = m_ValueHolder.get(t.getStartTime() / 1000000000L);

                        if (edh == null)
                        {
                            edh = new TransientDataHolder(devInfo, valuetype, freq);
                            edh.setEnd(t.getEndTime());
                            // The holder start is the first sequence's start, not the transient's
                            // start. It feeds the file id and the first timestamp in the .cfg.
                            edh.setStart(t.getSequences().get(0).getStartTime());
                            List<Sequence> seqs = new ArrayList<>();
                            // Waveform sequences are fetched separately for the transient's time
                            // span. setValues reads the first of them, so this fetch must return
                            // at least one sequence.
                            valueFetcher.getSequences(t.getStartTime(), t.getEndTime(), SequenceType.Waveform, seqs);
                            edh.setValues(t, seqs);
                            edh.setPretrigger(t.getSequences().get(0).getPretrigger());
                            // Duration in nanoseconds; createDataFile converts it to a sample
                            // count to mark status flags.
                            edh.setDuration(t.getEndTime() - t.getStartTime());

                            m_ValueHolder.put(t.getStartTime() / 1000000000L, edh);
                        }

                    }
                });

            });

            // Files are written once per event map. Clearing afterwards keeps the next map's
            // holders from being written again.
            exportToFile(path, cfgOutput, filesort, devInfo);
            m_ValueHolder.clear();
        });

    }

    /**
     * Exportiert die Daten in Dateien
     *
     * @throws NullPointerException
     */
    private void exportToFile(
            File basePath,
            ConfigurationItemOutputDirectory cfgOutput,
            Enums.FileSort filesort,
            DeviceInformation devInfo
    ) throws NullPointerException
    {

        File subPath = null;
        basePath.mkdirs();
        File configFile = null;
        File dataFile = null;
        // Collects the ids of the holders already written in this call.
        List<String> hashlist = new ArrayList<>();

        for (TransientDataHolder edh : m_ValueHolder.values())
        {

            boolean diff = false;

            // The list is checked against the hex string of the holder's hash; a hit sets diff,
            // which appends "_1" to the id.
            if (hashlist.contains(Double.toHexString(edh.getHash())))
            {
                diff = true;
            }

            // The id is the hex form of the start value. Example: a start of 3 gives "0x1.8p1",
            // and the file names later use the part after the first dot, "8p1", or "8p1_1" when
            // diff is set.
            String hexId = Double.toHexString(edh.getStart()) + (diff ? "_1" : "");
            hashlist.add(hexId);
            subPath = null;
            // When set, a directory named after the export date string is placed at the top. When
            // not set, that segment is an empty string.
            boolean ts = cfgOutput.insertTimestamp().getValue();

            // Layouts below the base path: ALL is date/device/transients, EVENT is
            // date/transients, DEVICE is date/device, and NONE is the date directory alone.
            switch (filesort)
            {
                case ALL:
                    subPath = new File(basePath, (ts ? ComtradeExport.getExportDateString() : "") + File.separator + devInfo.getDisplayName() + File.separator + "transients");
                    break;
                case EVENT:
                    subPath = new File(basePath, (ts ? ComtradeExport.getExportDateString() : "") + File.separator + "transients");
                    break;
                case DEVICE:
                    subPath = new File(basePath, (ts ? ComtradeExport.getExportDateString() : "") + File.separator + devInfo.getDisplayName());
                    break;
                case NONE:
                    subPath = new File(basePath, ts ? ComtradeExport.getExportDateString() : "");
                    break;
                default:
                    break;
            }

            // Any other sort value leaves subPath null and ends the export with the declared
            // NullPointerException.
            if (subPath == null)
            {
                throw new NullPointerException();
            }

            subPath.mkdirs();
            String company = cfgOutput.getCompany().getValue();
            String station = cfgOutput.getStation().getValue();
            Boolean showtype = cfgOutput.showType().getValue();

            // The name is made of end time, station, device display name, company, an optional
            // "Trans", and the id suffix. toFileName turns spaces into underscores and removes
            // dots, so the extension is appended after cleaning. Commas are kept and separate the
            // fields.
            configFile = new File(subPath, File.separator + toFileName(toTimeString(edh.getEnd())
                    + "," + ((station != null && !station.isEmpty()) ? station : "")
                    + "," + devInfo.getDisplayName()
                    + "," + ((company != null && !company.isEmpty()) ? company : "")
                    + "," + (showtype ? "Trans," : "") + hexId.substring(hexId.indexOf(".") + 1)) + ".cfg");

            // Same base name as the .cfg with a .dat extension, so the two files pair up.
            dataFile = new File(subPath, File.separator + toFileName(toTimeString(edh.getEnd())
                    + "," + ((station != null && !station.isEmpty()) ? station : "")
                    + "," + devInfo.getDisplayName()
                    + "," + ((company != null && !company.isEmpty()) ? company : "")
                    + "," + (showtype ? "Trans," : "") + hexId.substring(hexId.indexOf(".") + 1)) + ".dat");

            // The configuration must come first: it sets the shortest sequence length that
            // createDataFile uses as its row count.
            createConfigurationFile(configFile, edh);
            createDataFile(dataFile, edh);

        }

    }

    /**
     * erzeugt eine COMTRADE-Konfigurationsdatei aus den übergebenen Daten
     *
     * @param file {@link File} referenz auf die zu erstellende Datei
     * @param edh {@link TransientDataHolder} mit allen benötigten Daten um eine
     * Konfiguration zu erzeugen.
     *
     */
    private void createConfigurationFile(File file, TransientDataHolder edh)
    {
        // The whole .cfg text is built in memory and written in one go at the end.
        StringBuilder content = new StringBuilder();
        DeviceInformation devInfo = edh.getDeviceInformation();
        // The first line carries the description, the display name and the revision year. Commas
        // are stripped from both names because commas separate the fields.
        content.append(devInfo.getDescription().replaceAll(",", "")).append(",");
        content.append(devInfo.getDisplayName().replaceAll(",", "")).append(",");
        content.append("2013").append("\r\n"); //Veröffentlichungsjahr der Norm ist 2013 !!
        // The second line gives total, analog ("A") and digital ("D") channel counts. NONE falls
        // through to EVENT. Example with 3 sequences: "3,3A,0D" for NONE or EVENT, "6,3A,3D"
        // otherwise.
        switch (m_DigStat)
        {
            case NONE:
                //keine Angabe für digitale Kanäle
            case EVENT:
                //nur ein Auslöser, wir scheiben deshalb alle Kanäle als analog raus
                content.append(edh.getSequenceCount()).append(",");
                content.append(edh.getSequenceCount()).append("A").append(",");
                content.append(0).append("D").append("\r\n");
                break;
            default:
                //zusätzlich die Transient-Status als digitale Kanäle
                content.append(edh.getSequenceCount() * 2).append(",");
                content.append(edh.getSequenceCount()).append("A").append(",");
                content.append(edh.getSequenceCount()).append("D").append("\r\n");
                break;
        }
        devInfo.getValueDescCache();
        // One counter numbers both loops, so digital channel numbers continue after the last
        // analog one. AtomicInteger lets the lambdas change it.
        AtomicInteger loopcounter = new AtomicInteger(1);
        //Schleife für analoge Kanäle
        edh.getValues().forEach(transInfo ->
        {
            transInfo.getValues().forEach(seqInfo ->
            {
                content.append(String.valueOf(loopcounter.get())).append(",");
                content.append(seqInfo.getValueType()).append(",");  //Kanalname
                content.append(transInfo.getInput()).append(",");  //Phase/Kanalnummer
                content.append("").append(",");                    //Leiterbezeichnung
                content.append(seqInfo.getUnit()).append(",");     //Einheit
                // SequenceInfo divided every stored sample by this scale, so written value times
                // scale plus offset gives back the measured value.
                content.append(seqInfo.getScale()).append(",");   //Skalierung
                content.append(edh.getOffset()).append(",");       //Offset
                content.append("0").append(",");                   //Skew - wir haben keinen
                content.append("-99999").append(",");              //min
                content.append("99999").append(",");              //max
                content.append("1").append(","); //Verhältnis primär/sekundär
                content.append("1").append(",");      //gleich zu oben 
                content.append("P").append("\r\n");
                loopcounter.addAndGet(1);
            });

        });

        //Schleife für digitale Kanäle
        if ((m_DigStat == Enums.DigStat.BOTH) || (m_DigStat == Enums.DigStat.TRANS))
        {
            // Digital channels are written only for BOTH and TRANS, one per analog channel in the
            // same order, each with normal state 0.
            edh.getValues().forEach(transInfo ->
            {
                transInfo.getValues().forEach(seqInfo ->
                {
                    content.append(String.valueOf(loopcounter.get())).append(",");
                    content.append(seqInfo.getValueType() + " Status").append(","); //Kanalname
                    content.append(transInfo.getInput()).append(",");
                    content.append("").append(",");
                    content.append("0").append("\r\n");
                    loopcounter.addAndGet(1);
                });
            });
        }

        //Netzfrequenz
        content.append(edh.getFreq()).append("\r\n");
        content.append("1").append("\r\n"); // 1 Abtastrate
        // The stored count is the sample count of the shortest sequence in the first TransientInfo
        // only. It becomes the last sample number here and the row count of the data file. The
        // Optional's get needs that first TransientInfo to hold at least one sequence.
        edh.setShortestSequence(edh.getValues().get(0).getValues().stream().min(new GetShortestTransientSequence()).get().getValueCount());
        content.append(edh.getSampleRate()).append(",").append(edh.getShortestSequence()).append("\r\n");
        MyCalendar gc = null;

        // The calendar gets milliseconds (nanoseconds / 10^6), and calculateMicros receives the
        // full nanosecond value.
        switch (m_TimeInfo)
        {
            case LOCAL:
                gc = new MyCalendar();
                break;
            case UTC:
                gc = new MyCalendar("GMT");
                break;
            default:
                break;
        }

        gc.setTimeInMillis(edh.getStart() / 1000000);
        gc.calculateMicros(edh.getStart());
        content.append(gc.toString()).append("\r\n");
        gc.setTimeInMillis(edh.getEnd() / 1000000);
        gc.calculateMicros(edh.getEnd());
        content.append(gc.toString()).append("\r\n");
        // Declares the ASCII data format that createDataFile produces. The next line sets the
        // timestamp multiplier to 1.
        content.append("ASCII").append("\r\n");
        content.append("1").append("\r\n"); //wir lassen die Dezimalzahl bestehen
        String localoffset;

        switch (m_TimeInfo)
        {
            case LOCAL:
                // Example: an offset of 5_400_000 ms formats as "+1h30m", and UTC writes "0". The
                // same value fills both fields of the time code line.
                localoffset = getTimeRelString(gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET));
                break;
            case UTC:
                localoffset = "0";
                break;
            default:
                localoffset = "ERROR";
        }

        content.append(localoffset).append(",").append(localoffset).append("\r\n");
        content.append("F").append(",").append("3");

        try
        {

            // The writer encodes in UTF-8. Any IOException is logged with the file path and
            // rethrown unchecked.
            PrintWriter out = new PrintWriter(file, "UTF-8");

            out.write(content.toString());
            out.flush();
            out.close();
        }
        catch (IOException ex)
        {
            Logger.getLogger("Comtrade-Export").log(Level.SEVERE, MessageFormat.format("Error writing header file \"{0}\"", file.getAbsolutePath()), ex);
            throw new UncheckedIOException(ex);
        }

    }

    /**
     * Turns a zone offset in ms into a sign, whole hours and optional minutes. Examples: 3_600_000
     * gives "+1", -3_600_000 gives "-1", and 5_400_000 gives "+1h30m" (1.5 h, fraction 0.5 × 60 =
     * 30). Zero gives "0".
     */
    private static String getTimeRelString(int offsetMs)
    {
        if (offsetMs == 0)
        {
            return "0";
        }

        StringBuilder sb = new StringBuilder();
        float off = Math.abs(offsetMs);
        sb.append(offsetMs < 0 ? "-" : "+");
        int h = (int) off / 3600000;
        int m = (int) ((((off / 3600000f) - h)) * 60);
        sb.append(h);

        if (m > 0)
        {
            sb.append("h").append(m).append("m");
        }

        return sb.toString();
    }

    /**
     * Methode, um die COMTRADE-Datendatei zu erstellen
     *
     * @param file {@link File} referenz auf die zu erstellende Datei
     * @param edh {@link TransientDataHolder} mit allen benötigten Daten um eine
     * Datendatei zu erzeugen.
     */
    private void createDataFile(File file, TransientDataHolder edh)
    {
        PrintWriter out = null;
        StringBuilder content = new StringBuilder();
        // One column per sequence. The row count comes from the shortest length stored by
        // createConfigurationFile.
        int columns = edh.getSequenceCount();
        int rows = edh.getShortestSequence();
        DecimalFormat df = new DecimalFormat("0.########", new DecimalFormatSymbols(Locale.US));

        //Zeile || Zeit|| Maxwert | Minwert 
        for (int r = 0; r < rows; r++)
        {
            // Each row starts with a 1-based sample number and a timestamp in microseconds, r /
            // sampleRate × 10^6 rounded. Example: at 10000 Hz, row r = 3 gives "4,300,".
            content.append(r + 1).append(",").append(Math.round(r * (1f / edh.getSampleRate()) * 1000000f)).append(",");

            for (int c = 0; c < columns; c++)
            {
                try
                {
                    // Column c reads the first SequenceInfo of TransientInfo c. Rows past a
                    // sequence's length add nothing for that column, not even a separator.
                    if (r < edh.getValues(c).getValues(0).getValues().length)
                    {
                        content.append(df.format(edh.getValues(c).getValues(0).getValues()[r]));

                        // A comma follows each analog value except the last one when no digital
                        // columns follow; that value ends the line instead.
                        if ((c < columns - 1) || (m_DigStat == Enums.DigStat.BOTH) || (m_DigStat == Enums.DigStat.TRANS))
                        {
                            content.append(",");
                        }
                        else
                        {
                            content.append("\r\n");
                        }
                    }

                }
                catch (ArrayIndexOutOfBoundsException aex)
                {
                    // An index overrun logs the indices and returns without writing the file.
                    Logger.getLogger("Comtrade - Transient Export").log(Level.SEVERE, "Array index out of bounds: r:{0} rows: {1} / c: {2} columns: {3} length: {4} ", new Object[]
                    {
                        r, rows, c, columns, edh.getValues(c).getValues(0).getValues().length
                    });
                    Logger.getLogger("Comtrade - Transient Export").log(Level.SEVERE, "Stacktrace", aex);

                    return;
                }

            }

            if ((m_DigStat == Enums.DigStat.BOTH) || (m_DigStat == Enums.DigStat.TRANS))
            {
                for (int c = 0; c < columns; c++)
                {
                    // Status is 1 from sample index pretrigger up to pretrigger + ceil(duration ×
                    // rate / 10^9), inclusive. Example: pretrigger 100, duration 2_000_000 ns,
                    // rate 10000 Hz gives 20, so rows 100 to 120 are 1. Every digital column in a
                    // row gets the same value.
                    if ((r >= edh.getPretrigger()) && (r <= edh.getPretrigger()
                            + Math.ceil(edh.getDuration() * edh.getSampleRate() / 1000000000f)))
                    {
                        content.append("1");
                    }
                    else
                    {
                        content.append("0");
                    }

                    if (c < columns - 1)
                    {
                        content.append(",");
                    }
                }

                content.append("\r\n");
            }

        }

        try
        {
            byte[] eof =
            {
                26
            }; //End-of-File Zeichen, ASCII dezimal 26 (hex 1A)
            content.append(new String(eof));
            content.append("\r\n");
            // The finally block closes the writer again; a second close of a PrintWriter has no
            // effect.
            out = new PrintWriter(file, "UTF-8");

            out.write(content.toString());
            out.flush();
            out.close();

        }
        catch (FileNotFoundException | UnsupportedEncodingException ex)
        {
            Logger.getLogger("comtrade").log(Level.SEVERE, ex.getMessage(), ex);
            throw new UncheckedIOException(ex);
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }

    }

    /**
     * Gibt den übergebenen Zeitpunkt formatiert zurück
     *
     * @return {@link String} mit dem String-Repräsentant des Zeitpunkts
     */
    private String toTimeString(long t)
    {

        // Builds the file-name time part as "yyMMdd,HHmmssSSS,zone". Example: 14:05:09.042 UTC
        // gives a middle field of "140509042" and a zone of "0t".
        MyCalendar gc = null;

        switch (m_TimeInfo)
        {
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

        // The two-digit year is the four-digit year with its first two characters removed.
        return String.valueOf(gc.get(Calendar.YEAR)).substring(2)
                + String.format("%02d", gc.get(Calendar.MONTH) + 1)
                + String.format("%02d", gc.get(Calendar.DAY_OF_MONTH))
                + ","
                + String.format("%02d", gc.get(Calendar.HOUR_OF_DAY))
                + String.format("%02d", gc.get(Calendar.MINUTE))
                + String.format("%02d", gc.get(Calendar.SECOND))
                + String.format("%03d", gc.get(Calendar.MILLISECOND))
                + "," + formatTimeZone(gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET));

    }

    /**
     * Nimmt einen String und verändert ihn um ihn als Dateinamen zu nutzen
     */
    private String toFileName(String displayName)
    {
        // Example: "Feeder 1: A/B.x" becomes "Feeder_1_ABx". Asterisk and percent become "-", and
        // angle brackets become parentheses. Commas pass through unchanged.
        String n = displayName;
        n = n.replaceAll(" ", "_");
        n = n.replaceAll("/", "");
        n = n.replaceAll("\\\\", ""); //escaping hell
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
     * hilfsmethode die den offset in millisekunden in einen für den Export
     * nutzbaren string umwandelt
     *
     * @param offsetMs der Offset in ms
     * @return Geformter String
     */
    private String formatTimeZone(int offsetMs)
    {

        // Hours are truncated toward zero, and minutes come from the absolute value. A plus sign
        // is added only when the hours are positive. Examples: 3_600_000 gives "+1t", 19_800_000
        // gives "+5h30t", and -12_600_000 gives "-3h30t".
        int h = offsetMs / 3600000; // Stunden
        int m = Math.abs(offsetMs) / 60000 % 60; // Minuten
        String ret = "";

        if (h > 0)
        {
            ret = "+";
        }

        return ret + h + (m > 0 ? "h" + m : "") + "t";

    }

}
