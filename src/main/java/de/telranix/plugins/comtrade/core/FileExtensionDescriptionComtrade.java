/*
 * Describes the data-file format as the localized Comtrade.DataFile label with the single
 * extension "dat".
 */
package de.telranix.plugins.comtrade.core;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;

class FileExtensionDescriptionComtrade extends FileExtensionDescription {
    public FileExtensionDescriptionComtrade() {
        super(Bundle.Comtrade_DataFile(), new String[]{"dat"});
    }
}
