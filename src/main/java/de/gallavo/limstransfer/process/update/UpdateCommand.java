/*
 * Contract for one step of the update chain: execute returns true to let the next step run, and
 * getName, by default the simple class name, identifies the step.
 */
package de.gallavo.limstransfer.process.update;

public interface UpdateCommand {

    boolean execute(final UpdateCommandContext context) throws Exception;

    default String getName() {
        return this.getClass().getSimpleName();
    }
}
