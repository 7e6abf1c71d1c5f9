/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configurationitems.spi;

/** A file format that an export writes. */
public class FileExtensionDescription {
    private final String m_Description;
    private final String[] m_Extensions;

    public FileExtensionDescription(String description, String[] extensions) {
        m_Description = description;
        m_Extensions = extensions;
    }

    public String getDescription() {
        return m_Description;
    }

    public String[] getExtensions() {
        return m_Extensions;
    }
}
