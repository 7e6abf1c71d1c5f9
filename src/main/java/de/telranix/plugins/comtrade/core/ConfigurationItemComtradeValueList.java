/*
 * Thin subclass of the platform value-list configuration item; both constructors pass their
 * arguments straight to the parent.
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.api.tag.ITag;

import java.util.function.Predicate;

public class ConfigurationItemComtradeValueList extends ConfigurationItemValueList {
    public ConfigurationItemComtradeValueList(IDeviceListConfigSubItem ciDevs) {
        super(ciDevs);
    }

    /**
     * The predicate is handed to the parent as a filter over ITag values.
     */
    public ConfigurationItemComtradeValueList(IDeviceListConfigSubItem ciDevs, Predicate<ITag> filter) {
        super(ciDevs, filter);
    }
}
