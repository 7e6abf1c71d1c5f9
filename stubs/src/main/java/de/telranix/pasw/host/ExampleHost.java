/* Stand-in for the GridVis host program (not the real host): finds the export, makes stand-in devices with
 * recordings, fills in the export's settings as the host's wizard would and runs it. See README, "Stand-ins". */
package de.telranix.pasw.host;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.RecordingStore;
import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.database.values.Transient;
import de.telranix.pasw.scripting.gridvis.script.api.IDataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.requestor.IApplicationInfoRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IHistoricalMeasuresRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IProjectRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IValueComparatorRequestor;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.historical.api.provider.IHistoricalMeasuresProvider;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.pasw.value.core.measure.api.TransientType;
import de.telranix.plugins.comtrade.core.api.IConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.api.IEventSelectionConfigurationItem;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;

/** Usage: ExampleHost OUTPUT-FOLDER [SETTINGS.properties] */
public class ExampleHost {
    private static final String DAY = "2026-03-15";
    private static final long MS = 1_000_000L;
    private static final double PEAK = 230 * Math.sqrt(2);

    public static void main(String[] args) throws Exception {
        File out = new File(args.length > 0 ? args[0] : "out").getAbsoluteFile();
        for (IGridVisScript script : Lookup.getDefault().lookupAll(IGridVisScript.class)) {
            System.out.println(script.getDisplayName() + " (" + script.getUniqueName() + "): " + script.getDescription());
            System.out.println("Formats: " + script.getReWiProperties().getSupportedFormats().stream()
                    .map(FileExtensionDescription::getDescription).collect(Collectors.joining(", ")));
            run(script, out, args.length > 1 ? new File(args[1]) : null);
        }
    }

    private static void run(IGridVisScript script, File out, File settingsFile) throws Exception {
        long eventStart = LocalDateTime.parse(DAY + "T10:15:30").atZone(ZoneId.systemDefault()).toEpochSecond() * 1000 * MS;
        List<DeviceInformation> devices = List.of(
                device("UMG 509-PRO", "Feeder 1", "UMG509", eventStart),
                device("UMG 605-PRO", "Transformer 2", "UMG605", eventStart + 45_000 * MS),
                device("UMG 806", "Sub-distribution 3", "UMG806", eventStart));
        List<IConfigurationItem> items = script.createConfigurationItems(provider(devices, out));

        for (IConfigurationItem item : items) {
            if (item instanceof ConfigurationItemDeviceList) {
                ConfigurationItemDeviceList list = (ConfigurationItemDeviceList) item;
                list.getSelectedElementsList().setValue(list.getDevices().stream()
                        .map(DeviceInformationListItem::new).collect(Collectors.toList()));
            } else if (item instanceof IEventSelectionConfigurationItem) {
                ((IEventSelectionConfigurationItem) item).getEventTypes().setValue(List.of(EventType.Undervoltage));
            } else if (item instanceof TimePeriodConfigItem) {
                ItemSettings period = new ItemSettings();
                period.putValue("TimeRange", "FIXED");
                period.putValue("StartDate", DAY);
                period.putValue("EndDate", DAY);
                item.load(period);
            } else if (item instanceof IConfigurationItemOutputDirectory) {
                ((IConfigurationItemOutputDirectory) item).getFileName().setValue(out.getPath());
            }
        }
        if (settingsFile != null) {
            restore(items, settingsFile);
        }

        // the wizard checks each page when it is shown and again on Finish
        items.forEach(IConfigurationItem::validate);
        List<IConfigurationItem> invalid = items.stream().filter(i -> !i.validate()).collect(Collectors.toList());
        if (!invalid.isEmpty()) {
            invalid.forEach(i -> System.out.println("Invalid settings: " + i.getDisplayName()));
            return;
        }
        script.execute(type -> items.stream().filter(type::isInstance).findFirst().orElse(null));

        System.out.println("Written under " + out + ":");
        try (Stream<Path> files = Files.walk(out.toPath())) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + out.toPath().relativize(f)));
        }
    }

    /** Saved settings, keys "<item name>.<key>": each item gets only its own entries. */
    private static void restore(List<IConfigurationItem> items, File settingsFile) throws IOException {
        Properties props = new Properties();
        try (Reader reader = new FileReader(settingsFile)) {
            props.load(reader);
        }
        for (IConfigurationItem item : items) {
            String prefix = item.getName() + ".";
            ItemSettings settings = new ItemSettings();
            props.stringPropertyNames().stream().filter(k -> k.startsWith(prefix)).sorted()
                    .forEach(k -> settings.putValue(k.substring(prefix.length()), props.getProperty(k)));
            if (!settings.getKeys().isEmpty()) {
                item.load(settings);
            }
        }
    }

    private static IDataProvider provider(List<DeviceInformation> devices, File out) {
        out.mkdirs();
        Project project = new Project() {
            @Override
            public FileObject getProjectDirectory() {
                return FileUtil.toFileObject(FileUtil.normalizeFile(out));
            }

            @Override
            public Lookup getLookup() {
                return Lookup.EMPTY;
            }
        };
        return requestor -> {
            if (requestor instanceof IProjectRequestor) {
                ((IProjectRequestor) requestor).setProject(project);
            }
            if (requestor instanceof IDevicesRequestor) {
                ((IDevicesRequestor) requestor).setDevices(devices);
            }
            if (requestor instanceof IApplicationInfoRequestor) {
                IApplicationInfoRequestor info = (IApplicationInfoRequestor) requestor;
                info.setApplicationName("GridVis");
                info.setApplicationTitle("GridVis example host");
                info.setApplicationVersion("1.0");
                info.setApplicationBuild("example");
            }
            if (requestor instanceof IHistoricalMeasuresRequestor) {
                ((IHistoricalMeasuresRequestor) requestor).setHistoricalMeasuresProvider(new IHistoricalMeasuresProvider() {
                });
            }
            if (requestor instanceof IValueComparatorRequestor) {
                ((IValueComparatorRequestor) requestor).setIValueComparator(Comparator.comparing(IValue::getName));
            }
        };
    }

    /** A device with a voltage dip (event) and, one hour later, a voltage transient on L1, L2 and L3. */
    private static DeviceInformation device(String name, String description, String type, long eventStart) {
        RecordingStore store = new RecordingStore();
        List<Sequence> eventSequences = new ArrayList<>();
        List<Sequence> transientSequences = new ArrayList<>();
        long transientStart = eventStart + 3_600_000 * MS;
        for (Types phase : Arrays.asList(Types.L1, Types.L2, Types.L3)) {
            ValueType u = ValueType.valueOf(Values.U_Effective, phase);
            double shift = -phase.ordinal() * 2 * Math.PI / 3;
            // 40 ms before the dip, 100 ms dip to 60 %, 60 ms after it
            DoubleUnaryOperator depth = t -> t >= 0.04 && t < 0.14 ? 0.6 : 1.0;
            eventSequences.add(new Sequence(SequenceType.Waveform, u, eventStart - 40 * MS, 3200f, 128,
                    samples(640, 3200f, t -> depth.applyAsDouble(t) * PEAK * Math.sin(2 * Math.PI * 50 * t + shift))));
            eventSequences.add(new Sequence(SequenceType.EffectiveValues, u, eventStart - 40 * MS, 100f, 4,
                    samples(20, 100f, t -> depth.applyAsDouble(t) * 230)));
            // a 10 ms transient, 800 V at its peak, 5 ms into a 20 ms recording
            transientSequences.add(new Sequence(SequenceType.Waveform, u, transientStart - 5 * MS, 25600f, 128,
                    samples(512, 25600f, t -> PEAK * Math.sin(2 * Math.PI * 50 * t + shift)
                            + (phase == Types.L1 ? 800 * Math.exp(-Math.pow((t - 0.005) / 0.0003, 2)) : 0))));
        }
        store.addEvent(EventType.Undervoltage, Input.L1, new Event(eventStart, eventStart + 100 * MS, 138f, 230f, eventSequences));
        store.addTransient(ValueType.valueOf(Values.U_Effective, Types.L1),
                new Transient(TransientType.Absolute, transientStart, transientStart + 15 * MS, transientSequences));
        return new DeviceInformation(name, description, type, false, store);
    }

    private static double[] samples(int count, float rate, DoubleUnaryOperator signal) {
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = signal.applyAsDouble(i / rate);
        }
        return values;
    }
}
