/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.requestor;

public interface IApplicationInfoRequestor {
    void setApplicationName(String name);

    void setApplicationTitle(String title);

    void setApplicationVersion(String version);

    void setApplicationBuild(String build);
}
