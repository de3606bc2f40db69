package de.norrivia.c19mitteilung;

import de.norrivia.c19mitteilung.config.Configuration;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Erlaubt nur eine laufende Instanz je Konfigurationsordner.
 */
public class InstanceLock {

  private final FileChannel channel;

  /**
   * Locks a file in the folder of the default configuration, creating the folder when needed.
   * Throws UnsupportedOperationException when another instance already holds the lock.
   */
  public InstanceLock() throws IOException {
    Path folder = Configuration.defaultConfiguration().getParent();
    Files.createDirectories(folder);
    channel = FileChannel.open(folder.resolve("c19mitteilung.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
    FileLock lock;
    try {
      lock = channel.tryLock();
    } catch (OverlappingFileLockException e) {
      // The lock is already held within this JVM.
      lock = null;
    }
    if (lock == null) {
      channel.close();
      throw new UnsupportedOperationException("Eine andere Instanz der C19-Mitteilung läuft bereits");
    }
  }

  /**
   * Closing the channel releases the lock.
   */
  public void close() throws IOException {
    channel.close();
  }

}
