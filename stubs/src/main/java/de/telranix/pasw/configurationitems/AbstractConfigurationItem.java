/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;

import java.util.ArrayList;
import java.util.List;

/** Base of the configuration items: keeps the elements that the wizard page edits. */
public abstract class AbstractConfigurationItem implements IConfigurationItem {
    private final List<Element<?>> m_Elements = new ArrayList<>();
    private boolean m_Visible = true;

    protected void putElementAndAddPCListener(Element<?> element) {
        m_Elements.add(element);
    }

    protected void initWithDefaults() {
        m_Elements.forEach(AbstractConfigurationItem::setToDefault);
    }

    private static <T> void setToDefault(Element<T> element) {
        element.setValue(element.getDefaultValue());
    }

    protected abstract void buildSummary();

    @Override
    public boolean hasSummary() {
        return true;
    }

    @Override
    public boolean isValid() {
        return validate();
    }

    public void setVisible(boolean visible) {
        m_Visible = visible;
    }
}
