/*
 * Single-step chain that deletes the command restart file once no export data remains.
 */
package de.gallavo.limstransfer.process.transfer;

public class CleanUpFileChain extends AbstractChain {
  public CleanUpFileChain() {
    commands.add(new DeleteCommandFilesCommand());
  }

}
