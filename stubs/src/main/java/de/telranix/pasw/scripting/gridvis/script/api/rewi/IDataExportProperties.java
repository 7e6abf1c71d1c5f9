/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.api.rewi;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.database.DeviceInformation;

import java.awt.Image;
import java.util.List;
import java.util.function.Predicate;

/** How the host lists a data export, and the device filters an export may combine. */
public interface IDataExportProperties {
    Predicate<DeviceInformation> NO_DELETED = d -> !d.isDeleted();
    Predicate<DeviceInformation> NO_BASE_DEVICE = notOfType("BaseDevice");
    Predicate<DeviceInformation> NO_UMG801_DI14_MODULE = notOfType("UMG801-DI14");
    Predicate<DeviceInformation> NO_UMG801_CT8_LP_MODULE = notOfType("UMG801-CT8-LP");
    Predicate<DeviceInformation> NO_UMG801_CT24_LP_MODULE = notOfType("UMG801-CT24-LP");
    Predicate<DeviceInformation> NO_UMG801_CT8_A_MODULE = notOfType("UMG801-CT8-A");
    Predicate<DeviceInformation> NO_PROCONT = notOfType("ProConT");
    Predicate<DeviceInformation> NO_UMG806 = notOfType("UMG806");
    Predicate<DeviceInformation> NO_UMG96EL = notOfType("UMG96-EL");

    private static Predicate<DeviceInformation> notOfType(String deviceType) {
        return d -> !deviceType.equals(d.getDeviceType());
    }

    String getDisplayName();

    String getDescription();

    DataExportCategory getGroup();

    Image getPreview();

    List<FileExtensionDescription> getSupportedFormats();

    DeviceSelectMode getDeviceSelectMode();

    DataExportRating getRating();

    boolean isNew();
}
