/*
 * Exports recorded values of one device as COMTRADE-style record files. execute queries every
 * requested value type at six fixed time bases between start and end, and keeps only non-empty
 * results. Each query result becomes a ValueDataHolder with one ValueInfo channel. Each holder is
 * then written into a dated per-device "records" folder as a text configuration file followed by a
 * matching data file. Both files are named after the hash of the holder's value list. The holders
 * are kept in an instance map that later calls to execute keep adding to.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.IValueFetcher;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.plugins.comtrade.core.ComtradeExport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComtradeRecordExport {

    /**
     * Keys are the map size at insertion time, so they run 0, 1, 2 and continue from the current
     * size when execute runs again on the same instance.
     */
    final Map<Long, ValueDataHolder> m_ValueHolder = new HashMap<>();

    public void execute(DeviceInformation devInfo, List<ValueType> valuetypes, long start, long end, File path) throws IOException {

        IValueFetcher valueFetcher = devInfo.getValueFetcher();

        List<Map<ValueType, IValueList>> inputevents = new ArrayList<>();

        /* time bases in seconds */
        for (int timebase : new int[]{
                    1, 60, 600, 900, 3600, 7200
                }) {
            Map<ValueType, IValueList> eventmap = new HashMap<>();

            for (ValueType e : valuetypes) {
                // Each value type is queried once per time base, so one value type can yield up to
                // six holders.
                IValueList valList = valueFetcher.getValues(e, timebase, false, start, end);
                if (valList.size() > 0) {
                    eventmap.put(e, valList);
                }
            }

            // A time base where no value type returned data adds nothing, so inputevents only
            // holds non-empty maps.
            if (eventmap.size() > 0) {
                inputevents.add(eventmap);
            }

        }

        // With no data at any time base, the method returns before any directory or file is
        // created.
        if (inputevents.isEmpty()) {
            return;
        }

        inputevents.forEach((listItem) -> {
            listItem.forEach((valuetype, valuelist) -> {

                ValueDataHolder holder = new ValueDataHolder(devInfo, valuetype);
                holder.setStart(start);
                holder.setEnd(end);
                holder.setValues(valuelist);
                m_ValueHolder.put((long) m_ValueHolder.size(), holder);

            });
        });

        path.mkdirs();

        File configFile = null;
        File headerFile = null;
        File dataFile = null;
        File infoFile = null;
        /**
         * Check for doubles
         */
        List<String> hashlist = new ArrayList<>();
        // Holders with equal hashes would produce the same file name, so hashlist counts the
        // earlier occurrences of each hash.
        for (ValueDataHolder holder : m_ValueHolder.values()) {

            boolean diff = false;

            if (hashlist.contains(Double.toHexString(holder.getHash()))) {
                diff = true;
            }

            // The n-th repeat of a hash gets the suffix "_n". For example, hash 1 gives "0x1.0p0",
            // and its second occurrence gives "0x1.0p0_1".
            String hexId = Double.toHexString(holder.getHash()) + (diff ? "_" + Collections.frequency(hashlist, Double.toHexString(holder.getHash())) : "");

            hashlist.add(Double.toHexString(holder.getHash()));

            File recordPath = new File(path, ComtradeExport.getExportDateString() + File.separator + devInfo.getDisplayName() + File.separator + "records");
            recordPath.mkdirs();

            // The file base name is the hex string after its first dot, so "0x1.0p0" becomes "0p0"
            // and "0x1.0p0_1" becomes "0p0_1".
            headerFile = new File(recordPath, hexId.substring(hexId.indexOf(".") + 1) + ".hdr");
            configFile = new File(recordPath, hexId.substring(hexId.indexOf(".") + 1) + ".cfg");

            infoFile = new File(recordPath, File.separator + hexId.substring(hexId.indexOf(".") + 1) + ".inf");
            dataFile = new File(recordPath, File.separator + hexId.substring(hexId.indexOf(".") + 1) + ".dat");

            /**
             * Create the files in right order
             */
            createConfigurationFile(configFile, holder);
            // Only the configuration and data files are written, and the configuration is written
            // first.
            createDataFile(dataFile, holder);

        }
    }

    private void createConfigurationFile(File file, ValueDataHolder edh) throws IOException {
        StringBuilder content = new StringBuilder();

        DeviceInformation devInfo = edh.getDeviceInformation();

        // The first configuration line holds the value type name, the device display name and the
        // revision year.
        content.append(edh.getValueType().getName()).append(",").append(devInfo.getDisplayName()).append(",1999\r\n");

        // In execute each holder gets exactly one setValues call, so this line reads "1,1A,0D".
        content.append(edh.getSequenceCount()).append(",").append(edh.getSequenceCount()).append("A,").append("0").append("D\r\n");

        devInfo.getValueDescCache();

        // A lambda cannot modify a local int, so the channel index is kept in an AtomicInteger.
        AtomicInteger loopcounter = new AtomicInteger(1);
        // Each ValueInfo becomes one channel line. Its scale goes into the multiplier column, so a
        // stored integer times the scale gives back the average.
        edh.getValues().forEach((ValueInfo seqInfo) -> {

            content.append(String.valueOf(loopcounter.get())).append(",");
            content.append(seqInfo.getValueType()).append(",");
            content.append(seqInfo.getInput()).append(",");
            content.append("").append(",");
            content.append(seqInfo.getUnit()).append(",");
            content.append(seqInfo.getScale()).append(",");
            content.append(edh.getOffset()).append(","); /* offset */
            content.append("0").append(","); /* first not used value */
            content.append("-99999").append(","); /* min */
            content.append("99999").append(","); /* max */
            content.append("1").append(","); // A
            content.append("1").append(","); // B
            content.append("P").append("\r\n");

            loopcounter.addAndGet(1);

        });

        content.append("50\r\n");

        /* nrates */
        content.append("1\r\n");
        /* 1,nsamples */
        content.append(edh.getSampleRate()).append(",").append(edh.getValues(0).getValueCount()).append("\r\n");

        // MyCalendar starts in the default time zone, so both timestamps are written as local
        // time.
        MyCalendar gc = new MyCalendar();

        /* the export uses nanos, so we have to transform ... */
        gc.setTimeInMillis(edh.getStart() / 1000000);
        content.append(gc.toString()).append("\r\n");

        gc.setTimeInMillis(edh.getEnd() / 1000000);
        content.append(gc.toString()).append("\r\n");

        content.append("ASCII").append("\r\n");

        // A failure to open the file is logged and rethrown, so execute stops at the first file
        // that cannot be written.
        try {
            PrintWriter out = new PrintWriter(file, "UTF-8");
            out.write(content.toString());
            out.flush();
            out.close();

        } catch (IOException ex) {
            Logger.getLogger("Comtrade-Export").log(Level.SEVERE, MessageFormat.format("Error writing header file \"{0}\"", file.getAbsolutePath()), ex);
            throw ex;
        }

    }

    /**
     * Writes one line per sample: a 1-based sample number, a rounded time value, then each
     * channel's scaled integer value.
     */
    private void createDataFile(File file, ValueDataHolder edh) throws IOException {

        PrintWriter out = null;

        StringBuilder content = new StringBuilder();

        int columns = edh.getValues().size();
        // The row count comes from the first channel, so every other channel needs at least that
        // many values.
        int rows = edh.getValues(0).getValueCount();

        for (int r = 0; r < rows; r++) {
            // Here 1 / sampleRate gives back the time base. With a 60 s time base, row 2 gets
            // round(2 * 60 * 100) = 12000.
            content.append(r + 1).append(",").append(Math.round((r * ((1 / edh.getSampleRate()) * 100)))).append(",");

            for (int c = 0; c < columns; c++) {

                content.append(edh.getValues(c).getValues()[r]);
                if (c < columns - 1) {
                    content.append(",");
                }
            }

            content.append("\r\n");
        }

        try {

            out = new PrintWriter(file, "UTF-8");
            out.write(content.toString());
            out.flush();
            out.close();
        } catch (FileNotFoundException | UnsupportedEncodingException ex) {

            Logger.getLogger("comtrade").log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        } finally {
            // Closing a PrintWriter that is already closed has no effect, so this extra close is
            // harmless.
            if (out != null) {
                out.close();
            }
        }

    }

}
