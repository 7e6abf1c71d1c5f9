/*
 * Defines a GridVis export script that writes device recordings as COMTRADE files. The host first
 * injects the project, devices, historical measures provider and application info through the
 * requestor setters. It does this when createConfigurationItems calls provider.provide(this), so
 * that call must come before the device list is read. The script then builds linked configuration
 * items that share one device list. execute reads back the user's choices and runs one
 * ComtradeExport per selected device.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.device.core.value.api.tag.IDeviceTagFactory;
import de.telranix.pasw.scripting.gridvis.script.api.IDataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScriptConfiguration;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.telranix.pasw.scripting.gridvis.script.requestor.IApplicationInfoRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IHistoricalMeasuresRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IProjectRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IValueComparatorRequestor;
import de.telranix.pasw.time.configuration.api.TimeRange;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.historical.api.provider.IHistoricalMeasuresProvider;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.conf.EventSelectionConfigurationImpl;
import de.telranix.plugins.comtrade.core.conf.ExportModeConfigurationItemImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.netbeans.api.project.Project;
import org.openide.util.Lookup;

public class Comtrade implements IGridVisScript, IProjectRequestor, IDevicesRequestor, IApplicationInfoRequestor, IHistoricalMeasuresRequestor, IValueComparatorRequestor {
    private Project m_Project;
    private IHistoricalMeasuresProvider m_HistMeasuresProv;
    private List<DeviceInformation> m_Devices;
    private String m_ApplicationVersion;
    private String m_ApplicationName;
    private String m_ApplicationTitle;
    private String m_ApplicationBuild;
    private Comparator<IValue> m_IValueComparator;

    /**
     * Keeps only the devices that pass every IDataExportProperties exclusion predicate chained
     * with and(). Any single predicate rejecting a device drops it. Returns a new list, so the
     * injected device list is left as it is.
     */
    private List<DeviceInformation> getComtradeDevices(List<DeviceInformation> devices) {
        Predicate<DeviceInformation> comtradeFilter = IDataExportProperties.NO_DELETED.and(IDataExportProperties.NO_BASE_DEVICE).and(IDataExportProperties.NO_UMG801_DI14_MODULE).and(IDataExportProperties.NO_UMG801_CT8_LP_MODULE).and(IDataExportProperties.NO_UMG801_CT24_LP_MODULE).and(IDataExportProperties.NO_UMG801_CT8_A_MODULE).and(IDataExportProperties.NO_PROCONT).and(IDataExportProperties.NO_UMG806).and(IDataExportProperties.NO_UMG96EL);
        return devices.stream().filter(comtradeFilter).collect(Collectors.toList());
    }

    public List<IConfigurationItem> createConfigurationItems(IDataProvider provider) {
        // The host fills the requestor fields here; without this, m_Devices is still unset when
        // the next line filters it.
        provider.provide(this);
        // The value list, event selection and export mode items below all build on this one
        // device-list instance, so the user's device choice drives them.
        ConfigurationItemDeviceList cfgDeviceList = new ConfigurationItemDeviceList(getComtradeDevices(this.m_Devices));
        ConfigurationItemValueList cfgItemValueList = new ConfigurationItemValueList(cfgDeviceList);
        Set<TimeRange> selectablePeriods = EnumSet.allOf(TimeRange.class);
        TimePeriodConfigItem cfgTime = new TimePeriodConfigItem(selectablePeriods);
        // An empty extension array, so the output directory item is built with no file-extension
        // filters.
        FileExtensionDescription[] fileExtensions = new FileExtensionDescription[0];
        EventSelectionConfigurationImpl cfgEventSelection = new EventSelectionConfigurationImpl(cfgDeviceList);
        ExportModeConfigurationItemImpl cfgExportMode = new ExportModeConfigurationItemImpl(cfgItemValueList, cfgEventSelection);
        ConfigurationItemOutputDirectory cfgOutputFile = new ConfigurationItemOutputDirectory(Arrays.asList(fileExtensions), true, true);
        // The order of this list is the order in which the host receives the items; all five are
        // later looked up by class in execute.
        return Arrays.asList(cfgExportMode, cfgDeviceList, cfgEventSelection, cfgTime, cfgOutputFile);
    }

    public IDataExportProperties getReWiProperties() {
        return new ReWiProperties(this);
    }

    /**
     * Looks up each item by its class in the finished configuration and computes the time window
     * once. It then exports each selected device in turn.
     */
    public void execute(IGridVisScriptConfiguration conf) throws Exception {
        IDeviceListConfigSubItem cfgDevices = (IDeviceListConfigSubItem) conf.getConfigurationItem(IDeviceListConfigSubItem.class);
        ConfigurationItemValueList cfgHist = (ConfigurationItemValueList) conf.getConfigurationItem(ConfigurationItemValueList.class);
        ExportModeConfigurationItemImpl cfgExportMode = (ExportModeConfigurationItemImpl) conf.getConfigurationItem(ExportModeConfigurationItemImpl.class);
        TimePeriodConfigItem cfgTime = (TimePeriodConfigItem) conf.getConfigurationItem(TimePeriodConfigItem.class);
        // Both bounds are passed to the ComtradeExport constructor and again to each per-device
        // execute call.
        long startTime = cfgTime.calculateStartTime();
        long endTime = cfgTime.calculateEndTime();
        ConfigurationItemOutputDirectory cfgOutput = (ConfigurationItemOutputDirectory) conf.getConfigurationItem(ConfigurationItemOutputDirectory.class);
        EventSelectionConfigurationImpl cfgEventSelection = (EventSelectionConfigurationImpl) conf.getConfigurationItem(EventSelectionConfigurationImpl.class);
        // The device tag factory comes from the global NetBeans Lookup.
        IDeviceTagFactory devTagFac = Lookup.getDefault().lookup(IDeviceTagFactory.class);
        // One export object is shared by all devices; its constructor also resets the static
        // export date string.
        ComtradeExport export = new ComtradeExport(this.m_HistMeasuresProv, this.m_Project, this.m_ApplicationName, this.m_ApplicationVersion, cfgExportMode, cfgEventSelection.getEventTypes().getValue(), startTime, endTime, cfgOutput);
        List<DeviceInformationListItem> devlist = cfgDevices.getSelectedElementsList().getValue();
        devlist.forEach(devInfoLI -> {
            try {
                // The sampling frequency is read again for each device, but it comes from the same
                // export-mode item every time.
                export.execute(devInfoLI.getDeviceInformation(), cfgExportMode.getFrequency().getValue(), startTime, endTime);
            } catch (IOException ex) {
                // An IOException for one device is logged and the loop moves on, so the remaining
                // devices are still exported.
                Logger.getLogger("comtrade").log(Level.SEVERE, ex.getMessage(), ex);
            }
        });
    }

    @Override
    public String getDisplayName() {
        return Bundle.comtrade_Title();
    }

    public String getUniqueName() {
        // Fixed identifier for the script, kept apart from the localized display name.
        return "comtrade-comtrade";
    }

    @Override
    public String getDescription() {
        return Bundle.comtrade_Desc();
    }

    public void setDevices(List<DeviceInformation> devices) {
        this.m_Devices = devices;
    }

    public void setProject(Project project) {
        this.m_Project = project;
    }

    public void setHistoricalMeasuresProvider(IHistoricalMeasuresProvider ihmp) {
        this.m_HistMeasuresProv = ihmp;
    }

    public void setApplicationName(String name) {
        this.m_ApplicationName = name;
    }

    public void setApplicationTitle(String title) {
        this.m_ApplicationTitle = title;
    }

    public void setApplicationVersion(String version) {
        this.m_ApplicationVersion = version;
    }

    public void setApplicationBuild(String build) {
        this.m_ApplicationBuild = build;
    }

    public void setIValueComparator(Comparator<IValue> comparator) {
        this.m_IValueComparator = comparator;
    }
}
