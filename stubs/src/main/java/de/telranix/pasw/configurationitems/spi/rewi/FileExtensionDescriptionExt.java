/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configurationitems.spi.rewi;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;

/** The host's descriptions of common export formats. */
public class FileExtensionDescriptionExt {
    private FileExtensionDescriptionExt() {
    }

    public static FileExtensionDescription createDAT() {
        return new FileExtensionDescription("COMTRADE data file (*.dat)", new String[]{"dat"});
    }

    public static FileExtensionDescription createCFG() {
        return new FileExtensionDescription("COMTRADE configuration file (*.cfg)", new String[]{"cfg"});
    }
}
