/*
 * Runs the COMTRADE export for one device at a time, using settings taken once from the
 * export-mode item. The constructor copies the event, transient and digital-status options and
 * scales the time window by a million. Each execute call then runs the waveform event export, the
 * effective-value event export and the transient export, as those options are enabled. The
 * constructor also builds a timestamp string in a static field, which every instance shares.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.value.core.historical.api.provider.IHistoricalMeasuresProvider;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.conf.ExportModeConfigurationItemImpl;
import de.telranix.plugins.comtrade.core.enums.Enums;
import de.telranix.plugins.comtrade.core.exports.ComtradeEventEVExport;
import de.telranix.plugins.comtrade.core.exports.ComtradeEventWFExport;
import de.telranix.plugins.comtrade.core.exports.ComtradeTransientExport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.project.Project;
import org.openide.util.Exceptions;

public class ComtradeExport {
    final long m_Start;
    final long m_End;
    final boolean m_DoEvents;
    final boolean m_DoTransients;
    final boolean m_EventsWaveform;
    final boolean m_EventsEffective;
    final List<EventType> m_EventTypes;
    private final ConfigurationItemOutputDirectory m_CfgOutput;
    /**
     * Static, so the latest constructed ComtradeExport sets the value that getExportDateString
     * returns everywhere.
     */
    private static String m_ExportDateString;
    private final Enums.DigStat m_DigStat;

    public ComtradeExport(IHistoricalMeasuresProvider histMeasuresProv, Project project, String appName, String appVersion, ExportModeConfigurationItemImpl cfgExportMode, List<EventType> eventsTypes, long trStart, long trEnd, ConfigurationItemOutputDirectory cfgOutput) {
        this.m_DigStat = cfgExportMode.getDigStat().getValue();
        // Scaled by 1,000,000, so a start of 1,500 becomes 1,500,000,000. The exporters receive
        // these scaled fields, not the start and end passed to execute.
        this.m_Start = trStart * 1000000;
        this.m_End = trEnd * 1000000;
        this.m_DoEvents = cfgExportMode.doExportEvents().getValue();
        this.m_EventsEffective = cfgExportMode.doExportEventsEV().getValue();
        this.m_EventsWaveform = cfgExportMode.doExportEventsWF().getValue();
        this.m_DoTransients = cfgExportMode.doExportTransients().getValue();
        this.m_EventTypes = eventsTypes;
        this.m_CfgOutput = cfgOutput;
        GregorianCalendar gc = new GregorianCalendar();
        // The fields are not zero-padded: a month of 3 and a minute of 7 appear as 3 and 7, not 03
        // and 07. Calendar months count from zero, hence the +1.
        m_ExportDateString = gc.get(Calendar.YEAR) + "-" + (gc.get(Calendar.MONTH) + 1) + "-" + gc.get(Calendar.DAY_OF_MONTH) + "_" + gc.get(Calendar.HOUR_OF_DAY) + "-" + gc.get(Calendar.MINUTE);
    }

    public void execute(DeviceInformation devInfo, int freq, long start, long end) throws IOException {
        Properties props = new Properties();
        // Reads the build's Maven pom.properties from the classpath only to log the plugin
        // version.
        try (InputStream res = ComtradeExport.class.getResourceAsStream("/META-INF/maven/de.telranix.plugins/comtrade-core/pom.properties")) {
            props.load(res);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Logs "???" when the properties hold no version entry.
        Logger.getLogger("Comtrade").log(Level.INFO, "Version:{0}", props.getProperty("version", "???"));
        if (this.m_DoEvents) {
            // Waveform and effective-value event exports each run only when events are enabled
            // overall and their own flag is set; both may run for the same device.
            if (this.m_EventsWaveform) {
                new ComtradeEventWFExport(this.m_DigStat).execute(devInfo, this.m_EventTypes, freq, this.m_Start, this.m_End, this.m_CfgOutput);
            }
            if (this.m_EventsEffective) {
                new ComtradeEventEVExport(this.m_DigStat).execute(devInfo, this.m_EventTypes, freq, this.m_Start, this.m_End, this.m_CfgOutput);
            }
        }
        // Transients do not depend on the event flags and take no event-type list.
        if (this.m_DoTransients) {
            new ComtradeTransientExport(this.m_DigStat).execute(devInfo, freq, this.m_Start, this.m_End, this.m_CfgOutput);
        }
    }

    public static String getExportDateString() {
        return m_ExportDateString;
    }
}
