/*
 * Holds the three update steps in fixed order and hands out iterators over them, either from a
 * named step onward or over all steps.
 */
package de.gallavo.limstransfer.process.update;

import de.gallavo.limstransfer.process.transfer.AbstractChain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class UpdateCommandChain extends AbstractChain {

    List<UpdateCommand> updateCommands = new ArrayList<>();

    public UpdateCommandChain() {
        // Order matters, because each step reads what the step before it put into the context.
        updateCommands.add(new LoadVersionInfoCommand());
        updateCommands.add(new LoadNewVersionCommando());
        updateCommands.add(new UnzipLimsZipFileCommand());
    }

    public Iterator<UpdateCommand> updateIterator(Optional<String> restartCommand) {
        if (restartCommand.isPresent()) {
            String value = restartCommand.get();
            Iterator<UpdateCommand> it = null;
            for (int i = 0; i < updateCommands.size(); i++) {
                UpdateCommand command = updateCommands.get(i);
                if (command.getName().equals(value)) {
                    // The sublist is a view of the list, so the iteration starts at the named step
                    // and runs to the end.
                    it = updateCommands.subList(i, updateCommands.size()).iterator();
                    break;
                }
            }
            if (it != null) {
                return it;
            }
        }
        // An empty or unknown name yields a copy of the full list, so the iteration starts with
        // the first step.
        return new ArrayList<>(updateCommands).iterator();
    }

}
