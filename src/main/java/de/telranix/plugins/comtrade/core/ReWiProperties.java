/*
 * Supplies the metadata the data-export browser shows for a script. Name and description come from
 * the wrapped script. The category, rating, device-selection mode and formats are fixed, and a
 * preview image is loaded once from the classpath.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.configurationitems.spi.rewi.FileExtensionDescriptionExt;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportCategory;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportRating;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DeviceSelectMode;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.awt.Image;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ReWiProperties implements IDataExportProperties {
    private static final String PREVIEW_PATH = "/de/telranix/plugins/comtrade/Comtrade-Export.png";
    /**
     * Shared by all instances, so the image is read once and then reused.
     */
    private static Image IMAGE = null;
    private final IGridVisScript m_GvScript;

    public ReWiProperties(IGridVisScript script) {
        this.m_GvScript = script;
        // Runs on each construction, but it reads only while IMAGE is still null.
        loadPreview(script);
    }

    private void loadPreview(IGridVisScript script) {
        try {
            if (IMAGE == null) {
                // If reading fails with an IOException, the error is logged and IMAGE stays null,
                // so getPreview returns null and the next construction tries again.
                IMAGE = ImageIO.read(getClass().getResource(PREVIEW_PATH));
            }
        } catch (IOException ex) {
            String errMsg = String.format("Could not load preview image for data export %s", script.getDisplayName());
            Logger.getLogger(ReWiProperties.class.getName()).log(Level.SEVERE, errMsg, ex);
        }
    }

    public String getDisplayName() {
        return this.m_GvScript.getDisplayName();
    }

    public String getDescription() {
        return this.m_GvScript.getDescription();
    }

    public DataExportCategory getGroup() {
        return DataExportCategory.PowerQuality;
    }

    public Image getPreview() {
        return IMAGE;
    }

    public List<FileExtensionDescription> getSupportedFormats() {
        // Advertises both the DAT and the CFG file types.
        return Arrays.asList(FileExtensionDescriptionExt.createDAT(), FileExtensionDescriptionExt.createCFG());
    }

    public DeviceSelectMode getDeviceSelectMode() {
        // Multi, so more than one device can be chosen, matching the per-device loop in the
        // script's execute.
        return DeviceSelectMode.Multi;
    }

    public DataExportRating getRating() {
        return DataExportRating.Recommended;
    }

    public boolean isNew() {
        return false;
    }
}
