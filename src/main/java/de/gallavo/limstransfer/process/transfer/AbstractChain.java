/*
 * Keeps an ordered command list, which subclass constructors fill, and iterates over it either in
 * full or from a named restart command.
 */
package de.gallavo.limstransfer.process.transfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public abstract class AbstractChain {
  List<TransferCommand> commands = new ArrayList<>();

  /**
   * In TransferChain, the restart name "ZipCsvFilesCommand" starts at index 3. An empty or
   * unmatched name falls back to every command, iterated over a copy.
   */
  public Iterator<TransferCommand> iterator(Optional<String> restartCommand) {
    if (restartCommand.isPresent()) {
      String value = restartCommand.get();

      Iterator<TransferCommand> it = null;
      for (int i = 0; i < commands.size(); i++) {
        TransferCommand tc = commands.get(i);
        if (tc.getName().equals(value)) {
          it = commands.subList(i, commands.size()).iterator();
          break;
        }
      }
      if (it != null) {
        return it;
      }
    }
    return new ArrayList<>(commands).iterator();
  }

}
