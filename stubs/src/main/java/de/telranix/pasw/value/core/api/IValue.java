/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.api;

import java.util.Optional;

/** A recorded value; its symbol is the unit. */
public interface IValue {
    Optional<String> getSymbol();

    String getName();
}
