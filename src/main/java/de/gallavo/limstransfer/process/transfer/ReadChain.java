/*
 * Single-step chain that reads the day to export into the context.
 */
package de.gallavo.limstransfer.process.transfer;

public class ReadChain extends AbstractChain {
  public ReadChain() {
    commands.add(new ReadLabDateCommand());
  }
}
