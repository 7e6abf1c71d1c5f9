/*
 * Checks what the host sees of the Comtrade plug-in without running an export: the listing
 * properties, discovery through the default NetBeans Lookup, and the configuration items it
 * builds. The item test feeds a device list through the requestor callback and checks the order of
 * the items and which devices are offered.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.RecordingStore;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportCategory;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportRating;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DeviceSelectMode;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.conf.EventSelectionConfigurationImpl;
import de.telranix.plugins.comtrade.core.conf.ExportModeConfigurationItemImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openide.util.Lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ComtradeTest {

    @Test
    void listingShowsTitleDescriptionPreviewAndFormats() {
        IDataExportProperties props = new Comtrade().getReWiProperties();
        assertEquals("COMTRADE Export", props.getDisplayName());
        assertTrue(props.getDescription().contains("COMTRADE files (.cfg + .dat)"));
        assertNotNull(props.getPreview());
        // The format list is in the order dat, then cfg; only the first extension of each is
        // compared.
        assertEquals(List.of("dat", "cfg"), props.getSupportedFormats().stream()
                .map((FileExtensionDescription f) -> f.getExtensions()[0]).collect(Collectors.toList()));
        assertEquals(DataExportCategory.PowerQuality, props.getGroup());
        assertEquals(DeviceSelectMode.Multi, props.getDeviceSelectMode());
        assertEquals(DataExportRating.Recommended, props.getRating());
    }

    @Test
    void hostFindsThePlugInThroughTheDefaultLookup() {
        // The test fails unless the default Lookup yields a Comtrade instance among the
        // IGridVisScript services.
        assertTrue(Lookup.getDefault().lookupAll(IGridVisScript.class).stream().anyMatch(s -> s instanceof Comtrade));
    }

    @Test
    void setUpGivesTheFiveItemsInOrderAndOffersOnlyComtradeDevices() {
        DeviceInformation umg509 = device("UMG 509", "UMG509", false);
        List<DeviceInformation> devices = List.of(umg509, device("old", "UMG509", true), device("UMG 806", "UMG806", false),
                device("UMG 96-EL", "UMG96-EL", false), device("ProCon T", "ProConT", false));
        // The callback receives the host's requestor, and the cast to IDevicesRequestor is how the
        // device list reaches the items.
        List<IConfigurationItem> items = new Comtrade().createConfigurationItems(r -> ((IDevicesRequestor) r).setDevices(devices));
        assertEquals(List.of(ExportModeConfigurationItemImpl.class, ConfigurationItemDeviceList.class, EventSelectionConfigurationImpl.class,
                TimePeriodConfigItem.class, ConfigurationItemOutputDirectory.class),
                items.stream().map(Object::getClass).collect(Collectors.toList()));
        // Only the UMG509 that is not deleted stays: the deleted one and the other device types
        // are dropped.
        assertEquals(List.of(umg509), ((ConfigurationItemDeviceList) items.get(1)).getDevices());
    }

    private static DeviceInformation device(String name, String type, boolean deleted) {
        // The name is used for both name fields, with an empty recording store.
        return new DeviceInformation(name, name, type, deleted, new RecordingStore());
    }
}
