/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration.impl;

import de.telranix.pasw.configuration.ConfigLoadHelper;
import de.telranix.pasw.configuration.ConfigSaveHelper;
import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configurationitems.AbstractConfigurationItem;
import de.telranix.pasw.time.configuration.api.TimeRange;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Set;

/** The time period of an export, in milliseconds since the epoch; FIXED reads "yyyy-MM-dd" dates, the end date inclusive. */
public class TimePeriodConfigItem extends AbstractConfigurationItem {
    private final Set<TimeRange> m_Selectable;
    private final Element<TimeRange> m_Range = new Element<>("TimeRange");
    private final Element<String> m_StartDate = new Element<>("StartDate");
    private final Element<String> m_EndDate = new Element<>("EndDate");

    public TimePeriodConfigItem(Set<TimeRange> selectable) {
        m_Selectable = selectable;
        m_Range.setDefaultValue(TimeRange.TODAY);
        putElementAndAddPCListener(m_Range);
        putElementAndAddPCListener(m_StartDate);
        putElementAndAddPCListener(m_EndDate);
        initWithDefaults();
    }

    public long calculateStartTime() {
        return toMillis(firstDay());
    }

    public long calculateEndTime() {
        return toMillis(lastDay().plusDays(1));
    }

    private LocalDate firstDay() {
        LocalDate today = LocalDate.now();
        switch (m_Range.getValue()) {
            case YESTERDAY:
                return today.minusDays(1);
            case LAST_7_DAYS:
                return today.minusDays(6);
            case FIXED:
                return LocalDate.parse(m_StartDate.getValue());
            default:
                return today;
        }
    }

    private LocalDate lastDay() {
        switch (m_Range.getValue()) {
            case YESTERDAY:
                return LocalDate.now().minusDays(1);
            case FIXED:
                return LocalDate.parse(m_EndDate.getValue());
            default:
                return LocalDate.now();
        }
    }

    private static long toMillis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Override
    public String getName() {
        return "TimePeriodConfigItem";
    }

    @Override
    public String getDisplayName() {
        return "Time period";
    }

    @Override
    public boolean validate() {
        if (!m_Selectable.contains(m_Range.getValue())) {
            return false;
        }
        try {
            return calculateStartTime() < calculateEndTime();
        } catch (RuntimeException ex) {
            return false;
        }
    }

    @Override
    public void load(IConfigLoader loader) {
        ConfigLoadHelper helper = new ConfigLoadHelper(loader);
        helper.loadValueOfEnum(m_Range, TimeRange.class);
        helper.loadValueOfString(m_StartDate);
        helper.loadValueOfString(m_EndDate);
    }

    @Override
    public void save(IConfigSaver saver) {
        ConfigSaveHelper helper = new ConfigSaveHelper(saver);
        helper.saveValueOfEnum(m_Range);
        helper.saveValueOfString(m_StartDate);
        helper.saveValueOfString(m_EndDate);
    }

    @Override
    protected void buildSummary() {
    }
}
