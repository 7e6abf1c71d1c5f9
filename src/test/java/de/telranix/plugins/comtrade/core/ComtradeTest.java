package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportCategory;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportRating;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DeviceSelectMode;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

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
        assertEquals(List.of("dat", "cfg"), props.getSupportedFormats().stream()
                .map((FileExtensionDescription f) -> f.getExtensions()[0]).collect(Collectors.toList()));
        assertEquals(DataExportCategory.PowerQuality, props.getGroup());
        assertEquals(DeviceSelectMode.Multi, props.getDeviceSelectMode());
        assertEquals(DataExportRating.Recommended, props.getRating());
    }
}
