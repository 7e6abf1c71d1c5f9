/*
 * Resolves localized display texts for this package by fetching keyed messages from the NetBeans
 * resource bundle that belongs to this class.
 */
package de.telranix.plugins.comtrade.core;

import org.openide.util.NbBundle;

class Bundle {
    private Bundle() {
    }

    static String Comtrade_DataFile() {
        return NbBundle.getMessage(Bundle.class, "Comtrade.DataFile");
    }

    static String comtrade_Desc() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Desc");
    }

    static String comtrade_Title() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Title");
    }
}
