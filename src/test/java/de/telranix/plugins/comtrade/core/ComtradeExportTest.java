/*
 * Runs whole COMTRADE exports into a JUnit temporary folder and checks the written .cfg header
 * lines and .dat rows field by field. Each test builds an ExportFixture, adds events or transients
 * to its recording store, changes settings through the fixture's configuration items, calls
 * execute, and then reads the output files back. The helpers dip and transientAt build three-phase
 * voltage recordings with constant values, so every expected row can be worked out from the sample
 * rate and the per-phase value. Some expected headers depend on the default time zone, which one
 * test changes and restores.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.database.values.Transient;
import de.telranix.pasw.host.ItemSettings;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.pasw.value.core.measure.api.TransientType;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.conf.ExportModeConfigurationItemImpl;
import de.telranix.plugins.comtrade.core.enums.Enums;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static de.telranix.plugins.comtrade.core.ExportFixture.MS;
import static de.telranix.plugins.comtrade.core.ExportFixture.T0;
import static de.telranix.plugins.comtrade.core.ExportFixture.lines;
import static de.telranix.plugins.comtrade.core.ExportFixture.voltage;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ComtradeExportTest {
    /**
     * Maps the loop index to a phase, so phase p gets the base value plus 10 p (100, 110 and 120 V
     * on L1 to L3).
     */
    private static final Types[] PHASES = {Types.L1, Types.L2, Types.L3};
    /**
     * Shape of the cfg time stamp field: the milliseconds are padded with three zeros to
     * microsecond width. The expected values divide the ns recording times by MS first.
     */
    private static final DateTimeFormatter COMTRADE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy,HH:mm:ss.SSS000");

    @TempDir
    Path m_Out;

    /** A 50 ms voltage dip at start: waveform from 5 ms before it (3200/s, 64 samples), effective values (100/s, 10). */
    private static List<Sequence> dip(long start) {
        // 64 samples at 3200/s span 20 ms, and voltage() makes a quarter of them (16 samples, 5
        // ms) pretrigger, so the trigger falls exactly at start. The effective values are 60, 61
        // and 62 V.
        List<Sequence> sequences = new ArrayList<>();
        for (int p = 0; p < 3; p++) {
            sequences.add(voltage(SequenceType.Waveform, PHASES[p], start - 5 * MS, 3200f, 64, 100 + 10 * p));
            sequences.add(voltage(SequenceType.EffectiveValues, PHASES[p], start - 5 * MS, 100f, 10, 60 + p));
        }
        return sequences;
    }

    /** A 1 ms voltage transient at start: 128 samples at 25600/s from 1 ms before it. */
    private static Transient transientAt(long start) {
        List<Sequence> sequences = new ArrayList<>();
        for (int p = 0; p < 3; p++) {
            // 128 samples at 25600/s, 39.0625 µs apart, span 5 ms; voltage() sets 32 of them as
            // pretrigger.
            sequences.add(voltage(SequenceType.Waveform, PHASES[p], start - MS, 25600f, 128, 300 + p));
        }
        return new Transient(TransientType.Absolute, start, start + MS, sequences);
    }

    /**
     * One dip at T0 and one transient an hour later, both inside the fixture's one-day period, so
     * an export writes one waveform pair, one effective-value pair and one transient pair.
     */
    private ExportFixture withDipAndTransient() {
        ExportFixture fx = new ExportFixture(m_Out);
        fx.m_Store.addEvent(EventType.Undervoltage, Input.L1, new Event(T0, T0 + 50 * MS, 60f, 230f, dip(T0)));
        // 3_600_000 * MS is one hour in ns.
        fx.m_Store.addTransient(ValueType.valueOf(Values.U_Effective, Types.L1), transientAt(T0 + 3_600_000 * MS));
        return fx;
    }

    @Test
    void waveformEventIsWrittenAsOnePairWithItsHeaderAndOneRowPerSample() throws Exception {
        ExportFixture fx = withDipAndTransient();
        fx.execute();

        List<Path> files = fx.files(fx.deviceFolder() + "/events/Waveform");
        // One event gives one .cfg/.dat pair; the sorted list puts the .cfg first.
        assertEquals(2, files.size());
        List<String> cfg = lines(files.get(0));
        assertTrue(files.get(0).toString().endsWith(".cfg"));
        // Station and device fields, then the COMTRADE revision year.
        assertEquals("Feeder 1,UMG 509,2013", cfg.get(0));
        // Total channel count, then analog and digital counts: 3 analog, 0 digital.
        assertEquals("3,3A,0D", cfg.get(1));
        // The multiplier 0.001 makes a 100 V sample appear as 100000 in the .dat file.
        assertEquals("1,U_Effective,L1,,V,0.001,0,0,-99999,99999,1,1,P", cfg.get(2));
        assertEquals(List.of("50", "1", "3200,64"), cfg.subList(5, 8));
        assertEquals(COMTRADE_TIME.format(Instant.ofEpochMilli((T0 - 5 * MS) / MS).atZone(ZoneId.systemDefault())), cfg.get(8));
        assertEquals(COMTRADE_TIME.format(Instant.ofEpochMilli(T0 / MS).atZone(ZoneId.systemDefault())), cfg.get(9));
        assertEquals("ASCII", cfg.get(10));

        List<String> rows = lines(files.get(1));
        // One row for each of the 64 samples plus one more line.
        assertEquals(64 + 1, rows.size());
        assertEquals("1,0,100000,110000,120000", rows.get(0));
        // Sample 64 lies 63 × 312.5 µs = 19687.5 µs after the first, written as 19688.
        assertEquals("64,19688,100000,110000,120000", rows.get(63));
    }

    @Test
    void furtherWaveformSequenceOfAChannelIsJoinedIntoTheSamePairWhicheverComesFirst() throws Exception {
        // The later sequences start at T0 + 15 ms, exactly where the dip's 64 samples (20 ms from
        // T0 − 5 ms) end.
        List<Sequence> later = new ArrayList<>();
        for (int p = 0; p < 3; p++) {
            later.add(voltage(SequenceType.Waveform, PHASES[p], T0 + 15 * MS, 3200f, 64, 200 + 10 * p));
        }
        for (boolean laterFirst : new boolean[]{false, true}) {
            // Each order gets its own subfolder, because both runs share the one temporary folder.
            ExportFixture fx = new ExportFixture(m_Out.resolve("laterFirst-" + laterFirst));
            List<Sequence> sequences = new ArrayList<>(laterFirst ? later : dip(T0));
            sequences.addAll(laterFirst ? dip(T0) : later);
            fx.m_Store.addEvent(EventType.Undervoltage, Input.L1, new Event(T0, T0 + 50 * MS, 60f, 230f, sequences));
            fx.execute();

            List<Path> files = fx.files(fx.deviceFolder() + "/events/Waveform");
            assertEquals(2, files.size());
            List<String> cfg = lines(files.get(0));
            // The joined pair counts 128 samples at the one rate.
            assertTrue(cfg.contains("3200,128"), cfg::toString);
            // The start is the earlier sequence's start, even when that sequence is added second.
            assertEquals(COMTRADE_TIME.format(Instant.ofEpochMilli((T0 - 5 * MS) / MS).atZone(ZoneId.systemDefault())), cfg.get(8));
            List<String> rows = lines(files.get(1));
            assertEquals("64,19688,100000,110000,120000", rows.get(63));
            // Sample 65, at 64 × 312.5 µs = 20000 µs, carries the later sequence's 200, 210 and
            // 220 V.
            assertEquals("65,20000,200000,210000,220000", rows.get(64));
            assertEquals(128 + 1, rows.size());
        }
    }

    @Test
    void smallCurrentIsLabelledInTheUnitThatItsMultiplierGives() throws Exception {
        ExportFixture fx = new ExportFixture(m_Out);
        // 64 samples of 0.5 A; the Sequence below gets 16 directly, the quarter that voltage()
        // would pass.
        double[] amperes = new double[64];
        Arrays.fill(amperes, 0.5);
        fx.m_Store.addEvent(EventType.Undervoltage, Input.L1, new Event(T0, T0 + 50 * MS, 0f, 1f,
                List.of(new Sequence(SequenceType.Waveform, ValueType.valueOf(Values.I_Effective, Types.L1), T0 - 5 * MS, 3200f, 16, amperes))));
        fx.execute();

        List<Path> files = fx.files(fx.deviceFolder() + "/events/Waveform");
        // Field 4 of a channel line is the unit and field 5 the multiplier; in a row, field 2 is
        // the first channel.
        String[] channel = lines(files.get(0)).get(2).split(",");
        assertEquals("A", channel[4]);
        // the reader's value: multiplier times the sample
        assertEquals(0.5, Double.parseDouble(channel[5]) * Double.parseDouble(lines(files.get(1)).get(0).split(",")[2]), 1e-9);
    }

    @Test
    void effectiveValuesAndTransientsAreWrittenToTheirOwnFolders() throws Exception {
        ExportFixture fx = withDipAndTransient();
        fx.execute();

        List<Path> ev = fx.files(fx.deviceFolder() + "/events/Effective values");
        assertEquals(2, ev.size());
        // The rate line for effective values reads 100/s with 10 samples.
        assertTrue(lines(ev.get(0)).contains("100,10"));
        // Effective values are scaled by 1000 as well: 60 V becomes 60000.
        assertEquals("1,0,60000,61000,62000", lines(ev.get(1)).get(0));

        List<Path> transients = fx.files(fx.deviceFolder() + "/transients");
        assertEquals(2, transients.size());
        List<String> cfg = lines(transients.get(0));
        assertEquals("3,3A,0D", cfg.get(1));
        // In transient files the channel id joins value and phase, the next field holds the
        // transient type, and the multiplier is 1.0, so the rows carry the raw 300 to 302.
        assertEquals("1,U_Effective L1,Absolute,,V,1.0,0,0,-99999,99999,1,1,P", cfg.get(2));
        // The rate is written with a decimal part here, unlike the events' "3200,64".
        assertTrue(cfg.contains("25600.0,128"));
        assertEquals("1,0,300,301,302", lines(transients.get(1)).get(0));
    }

    @Test
    void digStatAddsStatusChannelsToEventsOrTransientsOnly() throws Exception {
        ExportFixture fx = withDipAndTransient();
        // EVENT mode adds status channels to event files only.
        fx.item(ExportModeConfigurationItemImpl.class).setDigStat(true, false);
        fx.execute();
        String device = fx.deviceFolder();
        // Three digital status channels follow the three analog ones.
        assertEquals("6,3A,3D", lines(fx.files(device + "/events/Waveform").get(0)).get(1));
        assertEquals("6,3A,3D", lines(fx.files(device + "/events/Effective values").get(0)).get(1));
        List<String> waveform = lines(fx.files(device + "/events/Waveform").get(1));
        // The status is 0 while the sample lies before the trigger.
        assertEquals("1,0,100000,110000,120000,0,0,0", waveform.get(0));
        // the 50 ms dip from the pretrigger (a quarter of the samples) on: at 3200/s past the 64 samples, at 100/s 5 samples
        assertEquals("21,6250,100000,110000,120000,1,1,1", waveform.get(20));
        List<String> effective = lines(fx.files(device + "/events/Effective values").get(1));
        // Effective-value rows are 10 ms apart: sample 8 (70 ms) is still flagged, sample 9 (80
        // ms) no longer is.
        assertEquals("8,70000,60000,61000,62000,1,1,1", effective.get(7));
        assertEquals("9,80000,60000,61000,62000,0,0,0", effective.get(8));
        // In EVENT mode the transient files keep their three analog channels only.
        assertEquals("3,3A,0D", lines(fx.files(device + "/transients").get(0)).get(1));

        ExportFixture trans = withDipAndTransient();
        // The second run writes below m_Out/trans, so its files stay apart from the first run's;
        // that is why the device path gets the prefix.
        trans.item(ConfigurationItemOutputDirectory.class).getFileName().setValue(m_Out.resolve("trans").toString());
        trans.item(ExportModeConfigurationItemImpl.class).setDigStat(false, true);
        trans.execute();
        device = "trans/" + device;
        assertEquals("3,3A,0D", lines(trans.files(device + "/events/Waveform").get(0)).get(1));
        List<Path> transients = trans.files(device + "/transients");
        assertEquals("6,3A,3D", lines(transients.get(0)).get(1));
        assertEquals("6,U_Effective L3 Status,Absolute,,0", lines(transients.get(0)).get(7));
        List<String> rows = lines(transients.get(1));
        assertEquals("1,0,300,301,302,0,0,0", rows.get(0));
        // 1 ms at 25600/s: 26 samples from the pretrigger (32) on
        assertEquals("41,1562,300,301,302,1,1,1", rows.get(40));
        // Sample 61 lies 60 × 39.0625 µs = 2343.75 µs in, written as 2344. It is past the 26
        // flagged samples, so its status is 0 again.
        assertEquals("61,2344,300,301,302,0,0,0", rows.get(60));
    }

    @Test
    void localTimeOffsetInTheHeaderIsTheOneOfTheRecordingsDate() throws Exception {
        ExportFixture fx = withDipAndTransient();
        // Same conversion as T0: epoch seconds × 1000 ms × MS ns.
        long july = LocalDateTime.parse("2026-07-15T10:15:30").atZone(ZoneId.systemDefault()).toEpochSecond() * 1000 * MS;
        fx.m_Store.addEvent(EventType.Undervoltage, Input.L1, new Event(july, july + 50 * MS, 60f, 230f, dip(july)));
        fx.m_Store.addTransient(ValueType.valueOf(Values.U_Effective, Types.L1), transientAt(july + 3_600_000 * MS));
        // Only the end date moves, so the period now holds both the March and the July recordings.
        ItemSettings period = new ItemSettings();
        period.putValue("EndDate", "2026-07-15");
        fx.item(TimePeriodConfigItem.class).load(period);
        fx.execute();

        for (String folder : List.of("/events/Waveform", "/events/Effective values", "/transients")) {
            List<Path> files = fx.files(fx.deviceFolder() + folder);
            assertEquals("+1,+1", lines(files.get(0)).get(12), folder);
            assertEquals("+2,+2", lines(files.get(2)).get(12), folder);
        }
    }

    @Test
    void halfHourTimeZoneIsNamedInHoursAndMinutes() throws Exception {
        // setDefault changes the zone for the whole JVM, so the old zone is restored in finally
        // for the other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // The offset appears in file names as hours, "h", minutes and "t". St. John's gives
            // −2h30 because the recording date falls in Newfoundland daylight time.
            for (String[] tz : new String[][]{{"Asia/Kolkata", ",+5h30t,"}, {"America/St_Johns", ",-2h30t,"}}) {
                TimeZone.setDefault(TimeZone.getTimeZone(tz[0]));
                ExportFixture fx = withDipAndTransient();
                // Each zone writes to its own subfolder, hence the zone prefix when listing.
                fx.item(ConfigurationItemOutputDirectory.class).getFileName().setValue(m_Out.resolve(tz[0]).toString());
                fx.execute();
                String name = fx.files(tz[0] + "/" + fx.deviceFolder() + "/events/Waveform").get(0).getFileName().toString();
                assertTrue(name.contains(tz[1]), name);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void utcFlatFolderAndNamePartsFollowTheOutputSettings() throws Exception {
        ExportFixture fx = withDipAndTransient();
        ConfigurationItemOutputDirectory output = fx.item(ConfigurationItemOutputDirectory.class);
        output.getTimeInfo().setValue(Enums.TimeInfo.UTC);
        // With NONE, all files land directly in m_Out instead of date and device folders.
        output.getFileSort().setValue(Enums.FileSort.NONE);
        output.insertTimestamp().setValue(false);
        output.getCompany().setValue("Stadtwerke");
        output.getStation().setValue("Nord");
        output.showType().setValue(true);
        fx.execute();

        List<String> names;
        try (Stream<Path> files = Files.list(m_Out)) {
            names = files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.toList());
        }
        // Three .cfg/.dat pairs: waveform, effective values and transient.
        assertEquals(6, names.size());
        String day = DateTimeFormatter.ofPattern("yyMMdd").format(Instant.ofEpochMilli(T0 / MS).atZone(ZoneOffset.UTC));
        // Every name starts with the UTC day as yyMMdd, then has the offset 0t, the station, the
        // device type with its space turned into an underscore, and the company.
        assertTrue(names.stream().allMatch(n -> n.startsWith(day + ",") && n.contains(",0t,Nord,UMG_509,Stadtwerke,")), names::toString);
        Path waveform = m_Out.resolve(names.stream().filter(n -> n.contains(",Voltage_dip,Waveform,") && n.endsWith(".cfg")).findFirst().get());
        List<String> cfg = lines(waveform);
        assertEquals(COMTRADE_TIME.format(Instant.ofEpochMilli((T0 - 5 * MS) / MS).atZone(ZoneOffset.UTC)), cfg.get(8));
        // With UTC, the time code and local code are both 0.
        assertEquals("0,0", cfg.get(12));
        assertTrue(names.stream().anyMatch(n -> n.contains(",Voltage_dip,Effective_values,")));
        assertTrue(names.stream().anyMatch(n -> n.contains(",Stadtwerke,Trans,")));
    }

    @Test
    void nothingIsWrittenWithoutRecordingsInTheTimePeriod() throws Exception {
        ExportFixture fx = new ExportFixture(m_Out);
        // Seven days in ns, which puts the event outside the fixture's one-day period.
        long nextWeek = T0 + 7 * 24 * 3_600_000 * MS;
        fx.m_Store.addEvent(EventType.Undervoltage, Input.L1, new Event(nextWeek, nextWeek + 50 * MS, 60f, 230f, dip(nextWeek)));
        assertDoesNotThrow(fx::execute);
        // Only regular files are counted; folders the export may create are not checked.
        try (Stream<Path> files = Files.walk(m_Out)) {
            assertEquals(0, files.filter(Files::isRegularFile).count());
        }
    }
}
