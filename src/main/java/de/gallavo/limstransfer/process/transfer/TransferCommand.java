/*
 * One chain step; getName, the simple class name, is the restart key.
 */
package de.gallavo.limstransfer.process.transfer;

public interface TransferCommand {
  boolean execute(TransferCommandContext context) throws Exception;

  default String getName() {
    return this.getClass().getSimpleName();
  }
}
