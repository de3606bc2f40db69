package de.norrivia.c19mitteilung;

import de.norrivia.c19mitteilung.gui.C19Application;

/**
 * Startet die Hauptklasse der grafischen Oberfläche.
 */
public class Launcher {

  /**
   * The console interface has its own entry point in the cli package.
   */
  public static void main(String[] args) {
    C19Application.main(args);
  }

}
