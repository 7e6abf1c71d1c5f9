/*
 * Sets up one UMG 509 device with an empty recording store and builds the Comtrade plug-in's
 * configuration items as a user would fill them in: the device selected, every event type chosen,
 * a fixed one-day period and the output folder set. Tests add recordings to m_Store and change
 * items through item before calling execute. execute hands the plug-in a lookup over the items.
 * files, lines and deviceFolder read the output back. All times are nanoseconds since the epoch.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.RecordingStore;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.host.ItemSettings;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.conf.EventSelectionConfigurationImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** One stand-in device with the recordings a test makes, and the export's items set as the host's wizard does. */
class ExportFixture {
    /**
     * Nanoseconds per millisecond; every recording time in these tests is in ns.
     */
    static final long MS = 1_000_000L;
    /** 2026-03-15 10:15:30 local time, in ns */
    static final long T0 = LocalDateTime.parse("2026-03-15T10:15:30").atZone(ZoneId.systemDefault()).toEpochSecond() * 1000 * MS;

    /**
     * Shared with m_Device, so recordings added after construction and before execute are seen by
     * the export.
     */
    final RecordingStore m_Store = new RecordingStore();
    final DeviceInformation m_Device = new DeviceInformation("UMG 509", "Feeder 1", "UMG509", false, m_Store);
    final Comtrade m_Comtrade = new Comtrade();
    final List<IConfigurationItem> m_Items;
    final Path m_Out;

    ExportFixture(Path out) {
        m_Out = out;
        // The plug-in calls back with its requestor, which is given a list holding only this
        // device.
        m_Items = m_Comtrade.createConfigurationItems(r -> ((IDevicesRequestor) r).setDevices(List.of(m_Device)));
        item(ConfigurationItemDeviceList.class).getSelectedElementsList().setValue(List.of(new DeviceInformationListItem(m_Device)));
        // All event types, so every event a test adds is selected.
        item(EventSelectionConfigurationImpl.class).getEventTypes().setValue(Arrays.asList(EventType.values()));
        ItemSettings period = new ItemSettings();
        // The period item reads FIXED dates as yyyy-MM-dd with the end inclusive, so this covers
        // the whole local day of T0.
        period.putValue("TimeRange", "FIXED");
        period.putValue("StartDate", "2026-03-15");
        period.putValue("EndDate", "2026-03-15");
        item(TimePeriodConfigItem.class).load(period);
        item(ConfigurationItemOutputDirectory.class).getFileName().setValue(out.toString());
    }

    <T> T item(Class<T> type) {
        // Gives the first item of the type; get throws NoSuchElementException when there is none.
        return m_Items.stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    void execute() throws Exception {
        // Types not among the items are looked up as null.
        m_Comtrade.execute(type -> m_Items.stream().filter(type::isInstance).findFirst().orElse(null));
    }

    /** The files in a folder below the output folder, sorted. */
    List<Path> files(String folder) throws IOException {
        Path dir = m_Out.resolve(folder);
        // A missing folder gives an empty list, so a test asserting a count fails on the count
        // instead of on an exception.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Sorted by path, so a .cfg comes before the .dat of the same name.
            return files.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    /** The folder of a device's files when the files are sorted by device and event (FileSort ALL). */
    String deviceFolder() {
        // Uses ComtradeExport's date string, so it matches only the folder the export itself
        // names.
        return ComtradeExport.getExportDateString() + "/" + m_Device.getDisplayName();
    }

    static List<String> lines(Path file) throws IOException {
        // Splits on CRLF; String.split drops trailing empty strings, so a final line ending adds
        // no element.
        return Arrays.asList(Files.readString(file).split("\r\n"));
    }

    /** U on one phase, every sample the same value. */
    static Sequence voltage(SequenceType type, Types phase, long start, float rate, int count, double value) {
        double[] values = new double[count];
        Arrays.fill(values, value);
        // The fifth argument is count / 4, which the tests treat as the pretrigger: 64 gives 16,
        // 10 gives 2 and 128 gives 32.
        return new Sequence(type, ValueType.valueOf(Values.U_Effective, phase), start, rate, count / 4, values);
    }
}
