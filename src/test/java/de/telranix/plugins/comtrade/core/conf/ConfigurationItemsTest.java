/*
 * Checks that the plug-in's three configuration items keep their settings through save into
 * ItemSettings and load into a fresh instance. It also checks how their validate results follow
 * the state. Export mode and event selection are built over one empty device list, so no device
 * data is involved.
 */
package de.telranix.plugins.comtrade.core.conf;

import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.host.ItemSettings;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.plugins.comtrade.core.enums.Enums;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigurationItemsTest {
    private final ConfigurationItemDeviceList m_Devices = new ConfigurationItemDeviceList(List.of());

    private ExportModeConfigurationItemImpl exportMode() {
        // The export mode is built from a value list and an event selection over the same device
        // list.
        return new ExportModeConfigurationItemImpl(new ConfigurationItemValueList(m_Devices), new EventSelectionConfigurationImpl(m_Devices));
    }

    @Test
    void exportModeSurvivesSaveAndLoad() {
        ExportModeConfigurationItemImpl mode = exportMode();
        // These settings are moved away from their defaults, so only a working load can bring them
        // back.
        mode.doExportEventsWF().setValue(false);
        mode.doExportTransients().setValue(false);
        mode.getDigStat().setValue(Enums.DigStat.TRANS);
        mode.getFrequency().setValue(60);
        ItemSettings saved = new ItemSettings();
        mode.save(saved);

        ExportModeConfigurationItemImpl loaded = exportMode();
        loaded.load(saved);
        // Settings left untouched read back true after load.
        assertEquals(true, loaded.doExportEvents().getValue());
        assertEquals(false, loaded.doExportEventsWF().getValue());
        assertEquals(true, loaded.doExportEventsEV().getValue());
        assertEquals(false, loaded.doExportTransients().getValue());
        assertEquals(Enums.DigStat.TRANS, loaded.getDigStat().getValue());
        assertEquals(60, loaded.getFrequency().getValue());
    }

    @Test
    void setDigStatMapsEventAndTransientFlags() {
        ExportModeConfigurationItemImpl mode = exportMode();
        // Each pair of event and transient flags maps to one DigStat value, in both directions of
        // each flag.
        mode.setDigStat(true, false);
        assertEquals(Enums.DigStat.EVENT, mode.getDigStat().getValue());
        mode.setDigStat(false, true);
        assertEquals(Enums.DigStat.TRANS, mode.getDigStat().getValue());
        mode.setDigStat(true, true);
        assertEquals(Enums.DigStat.BOTH, mode.getDigStat().getValue());
        mode.setDigStat(false, false);
        assertEquals(Enums.DigStat.NONE, mode.getDigStat().getValue());
    }

    @Test
    void eventSelectionSurvivesSaveAndLoadAndPassesFromItsSecondValidation() {
        EventSelectionConfigurationImpl selection = new EventSelectionConfigurationImpl(m_Devices);
        selection.getEventTypes().setValue(List.of(EventType.Undervoltage, EventType.Overcurrent));
        ItemSettings saved = new ItemSettings();
        selection.save(saved);

        EventSelectionConfigurationImpl loaded = new EventSelectionConfigurationImpl(m_Devices);
        loaded.load(saved);
        assertEquals(List.of(EventType.Undervoltage, EventType.Overcurrent), loaded.getEventTypes().getValue());
        // Right after load the first validate fails and the second passes; emptying the type list
        // makes it fail again.
        assertFalse(loaded.validate());
        assertTrue(loaded.validate());
        loaded.getEventTypes().setValue(List.of());
        assertFalse(loaded.validate());
    }

    @Test
    void outputFolderSurvivesSaveAndLoadAndNeedsAFolderName() {
        ConfigurationItemOutputDirectory output = new ConfigurationItemOutputDirectory(List.of(), true, true);
        output.getFileName().setValue("/data/comtrade");
        output.getFileSort().setValue(Enums.FileSort.NONE);
        output.getTimeInfo().setValue(Enums.TimeInfo.UTC);
        output.getCompany().setValue("Stadtwerke");
        output.getStation().setValue("Nord");
        output.showType().setValue(true);
        output.insertTimestamp().setValue(false);
        ItemSettings saved = new ItemSettings();
        output.save(saved);

        ConfigurationItemOutputDirectory loaded = new ConfigurationItemOutputDirectory(List.of(), true, true);
        loaded.load(saved);
        // The computed name is the folder name exactly as set.
        assertEquals("/data/comtrade", loaded.getComputedFilename());
        assertEquals(Enums.FileSort.NONE, loaded.getFileSort().getValue());
        assertEquals(Enums.TimeInfo.UTC, loaded.getTimeInfo().getValue());
        assertEquals("Stadtwerke", loaded.getCompany().getValue());
        assertEquals("Nord", loaded.getStation().getValue());
        assertEquals(true, loaded.showType().getValue());
        assertEquals(false, loaded.insertTimestamp().getValue());
        assertTrue(loaded.validate());
        // An empty folder name fails validation.
        loaded.getFileName().setValue("");
        assertFalse(loaded.validate());
    }
}
