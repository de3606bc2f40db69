/*
 * Command-line front end that parses global options and one subcommand with JCommander, loads the
 * configuration (creating a default one on first use), applies hidden test overrides, and
 * dispatches to a method that loads the named case from the cases directory. That method then
 * validates, sends, cancels, queries or fetches protocols for the case. Each branch of run returns
 * an int that main hands to System.exit: 0 for success, -1 for a local failure, and the number of
 * reported messages when a validation or transfer result is unsuccessful. One Eric instance per
 * console is created lazily on the first transfer and reused by later calls. Send, cancel, receive
 * and createStorno write the case back to the path it was read from, and only on success.
 */
package de.norrivia.c19mitteilung.cli;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.model.Case;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogManager;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * C19 Mitteilung Konsole.
 * <p>
 * Erstellen, Versenden und Empfang von C19-Mitteilungen über die Komandozeile
 */
public class C19MitteilungConsole {

  /** Globale Argumente. */
  private static class GlobalArgs {
    /** Pfad der zu verwendenden Konfiguration. Falls nicht angeben, werden Standardwerte verwendet */
    @Parameter(names = "--configuration", description = "Konfigurationsdatei")
    private Path configuration;

    /** Passwort für Portaltoken bzw. PIN für Hardware-Token. */
    @Parameter(names = "--pin", description = "Passwort oder PIN für das Portalzertifikat bzw. den Hardware-Token")
    private String pin;

    /** Hilfe zum Programmaufruf. */
    @Parameter(names = {"--help", "-h"})
    private boolean help = false;

    /**
     * Hidden override; when given it replaces the value loaded from the configuration file and the
     * presets below, and getEric later passes it to Eric as a transfer property.
     */
    @Parameter(names = "--transfer-test-url", hidden = true)
    private String transferTestUrl;

    @Parameter(names = "--transfer-test-clientcert", hidden = true)
    private String transferTestClientcert;

    @Parameter(names = "--test-transfer-verschluesselungszertifikat", hidden = true)
    private String testTransferVerschluesselungszertifikat;

    @Parameter(names = "--client-certificate", hidden = true)
    private String clientCertificate;

    /**
     * Applies a preset transfer target before the single-value overrides are read, so those
     * overrides can still replace parts of it.
     */
    @Parameter(names = "--integrationssystem", hidden = true)
    private boolean integrationssystem;

    /**
     * Mocklet preset using port 1443; this is also the only switch under which --zusatz-info
     * values are applied.
     */
    @Parameter(names = "--mocklet", hidden = true)
    private boolean mocklet;

    /**
     * With arity 1 the option may be repeated, each occurrence adding one value; run passes every
     * value in order to setZusatzInfo, but only when --mocklet is set.
     */
    @Parameter(names = "--zusatz-info", arity = 1, hidden = true)
    private List<String> zusatzInfo;

    /**
     * Same preset as --mocklet but with port 443; if both flags are given, the --mocklet preset
     * runs afterwards and its values win.
     */
    @Parameter(names = "--forward-mocklet", hidden = true)
    private boolean forwardMocklet;

    /**
     * One value is stored as both the sending and the fetching test marker; getEric picks one of
     * them depending on the command.
     */
    @Parameter(names = "--testmerker", hidden = true)
    private String testmerker;

    /**
     * Raises the level of the logger named "global" to Level.ALL.
     */
    @Parameter(names = "--debug")
    private boolean debug;

  }

  /** Befehl zum Auflisten aller existierende C19-Mitteilungen. */
  @Parameters(commandDescription = "Listet alle existierenden C19-Mitteilungen auf")
  private static class CommandList {
    /**
     * Positional names; the list stays null when none are given, which list treats as no filter,
     * and matching is exact equality with the case name, not a pattern.
     */
    @Parameter(description = "Filter nach angegeben Namen")
    private List<String> patterns;
  }

  /** Befehl zum Erstellen einer neuen C19-Mitteilung. */
  @Parameters(commandDescription = "Erstellt eine neue C19-Mitteilungen")
  private static class CommandCreate {
    /**
     * Required positional value; if it is missing, parse fails before any configuration is read.
     */
    @Parameter(description = "Name der neuen C19-Mitteilung", required = true)
    private String name;

    /**
     * Selects createStorno, which derives the cancellation from an existing case instead of
     * creating a new one.
     */
    @Parameter(names = "--storno", description = "Erstellt eine Stornierung zur angegebenen C19-Meldung")
    private boolean storno;
  }

  /** Befehl zum Validieren einer existierenden C19-Mitteilung. */
  @Parameters(commandDescription = "Validiert einen existierende C19-Mitteilungen")
  private static class CommandValidate {
    @Parameter(description = "Name der C19-Mitteilung", required = true)
    private String name;

    @Parameter(names = "--storno", description = "Validiert die Stornierung der angegebenen C19-Mitteilung")
    private boolean storno;
  }

  /** Befehl zum Versenden einer C19-Mitteilung. */
  @Parameters(commandDescription = "Versendet eine valide C19-Mitteilungen")
  private static class CommandSend {
    @Parameter(description = "Name der C19-Mitteilung", required = true)
    private String name;

    @Parameter(names = "--storno", description = "Versendet eine Stornierung der angegebenen C19-Mitteilung")
    private boolean storno;
  }

  /** Befehl zum Nachfrage ob Protokolle zu einer versendeten C19-Mitteilung existieren. */
  @Parameters(commandDescription = "Prüft, ob Protokolle zur versendeten C19-Mitteilungen vorliegen")
  private static class CommandRequest {
    @Parameter(description = "Name der C19-Mitteilung", required = true)
    private String name;

    @Parameter(names = "--storno", description = "Prüft ob ein Protokoll zur Stornierung der angegebenen C19-Mitteilung vorliegt")
    private boolean storno;
  }

  /** Befehl zum Empfang der Protokolle zu einer versendeten C19-Mitteilung. */
  @Parameters(commandDescription = "Holt Protokolle zur versendeten C19-Mitteilungen ab")
  private static class CommandReceive {
    /**
     * Exactly two positional values are expected: the case name first and the protocol id second,
     * read by index in run.
     */
    @Parameter(description = "Name der C19-Mitteilung und Id des Protokolls", arity = 2, required = true)
    private List<String> args;

    @Parameter(names = "--storno", description = "Holt die Protokolle zur Stornierung der angegebenen C19-Mitteilung ab")
    private boolean storno;
  }

  /** Konfiguration. **/
  private final Configuration configuration;

  /** ERiC. Wird erst beim ersten Bedarf erzeugt. */
  private Eric eric;

  /**
   * Aufruf von der Kommandozeile
   *
   * @param args Kommadozeilenargumente
   */
  public static void main(String[] args) {
    // A return value of -1 becomes exit status 255 on Unix-like systems, and a message count n
    // becomes n.
    System.exit(run(args));
  }

  /**
   * Aufruf von der Kommandozeile
   *
   * @param args Kommadozeilenargumente
   * @return Exitcode des aufgeführten Befehls
   */
  public static int run(String[] args) {
    // Fresh option holders are built on every call, so repeated calls to run carry no values over
    // from earlier ones.
    CommandList listCommand = new CommandList();
    CommandCreate createCommand = new CommandCreate();
    CommandValidate validateCommand = new CommandValidate();
    CommandSend sendCommand = new CommandSend();
    CommandRequest requestCommand = new CommandRequest();
    CommandReceive receiveCommand = new CommandReceive();
    GlobalArgs globalArgs = new GlobalArgs();
    JCommander commander = JCommander.newBuilder()
        .addObject(globalArgs)
        .addCommand("list", listCommand)
        .addCommand("create", createCommand)
        .addCommand("validate", validateCommand)
        .addCommand("send", sendCommand)
        .addCommand("request", requestCommand)
        .addCommand("receive", receiveCommand)
        .build();
    // Fills the holders; unknown options or missing required values make JCommander throw a
    // ParameterException, which run does not catch.
    commander.parse(args);
    // Help is handled before any configuration is touched, so it works even without a usable
    // setup.
    if (globalArgs.help) {
      commander.usage();
      return 0;
    }
    if (globalArgs.debug) {
      LogManager.getLogManager().getLogger("global").setLevel(Level.ALL);
    }

    Path configurationSource;
    if (globalArgs.configuration == null) {
      // Die Konfigration nutzt den Standardpfad.

      configurationSource = Configuration.defaultConfiguration();
      // The default cases directory sits next to the default configuration file.
      Path cases = configurationSource.getParent().resolve("cases");

      // Existiert die Standardkonfiguration nicht, so wird sie angelegt.
      if (!Files.exists(configurationSource)) {
        try {
          Files.createDirectories(configurationSource.getParent());
          Files.createDirectories(cases);
        } catch (IOException e) {
          System.err.println("Kann Verzeichnis für Standardkonfiguration " + configurationSource.getParent() + " nicht anlegen:" +
              " " + e.getMessage());
          return -1;
        }
        try {
          // The new configuration gets the cases directory and null as its second argument, and is
          // saved so the load below and later runs find it.
          Configuration configuration = new Configuration(cases, null);
          configuration.save(configurationSource);
        } catch (IOException e) {
          System.err.println("Kann Datei für Standardkonfiguration " + configurationSource + " nicht anlegen: " + e.getMessage());
          return -1;
        }
      }
    } else {
      configurationSource = globalArgs.configuration;
      // An explicit path must already exist; unlike the default path, nothing is created for it.
      if (!Files.exists(configurationSource)) {
        System.err.println("Die Konfiguration " + configurationSource + " existiert nicht");
        return -1;
      }
    }
    final Configuration configuration;
    try {
      // load returns an Optional, and an empty result falls back to a default Configuration;
      // orElse builds that fallback eagerly, even when a value is present.
      configuration = Configuration.load(configurationSource).orElse(new Configuration());
    } catch (IOException e) {
      System.err.println("Kann Konfiguration " + configurationSource + " nicht einlesen: " + e.getMessage());
      return -1;
    }

    // Order matters: presets run first, then the single-value overrides. For example,
    // --integrationssystem with --transfer-test-url X ends with URL X but keeps the preset
    // client-cert and encryption-certificate values.
    if (globalArgs.integrationssystem) {
      configureIntegrationssystem(configuration);
    }
    if (globalArgs.forwardMocklet) {
      if (!configureMocklet(configuration, true)) {
        return -1;
      }
    }
    // Runs after the forward preset, so giving both mocklet flags leaves the port-1443 settings in
    // place.
    if (globalArgs.mocklet) {
      if (!configureMocklet(configuration, false)) {
        return -1;
      }
      if (globalArgs.zusatzInfo != null) {
        globalArgs.zusatzInfo.forEach(configuration::setZusatzInfo);
      }
    }
    if (globalArgs.clientCertificate != null) {
      configuration.setClientCertificate(Paths.get(globalArgs.clientCertificate));
    }
    if (globalArgs.transferTestUrl != null) {
      configuration.setTransferTestUrl(globalArgs.transferTestUrl);
    }
    if (globalArgs.transferTestClientcert != null) {
      configuration.setTransferTestClientcert(globalArgs.transferTestClientcert);
    }
    if (globalArgs.testTransferVerschluesselungszertifikat != null) {
      configuration.setTestTransferVerschluesselungszertifikat(globalArgs.testTransferVerschluesselungszertifikat);
    }
    if (globalArgs.testmerker != null) {
      configuration.setTestmerkerVersand(globalArgs.testmerker);
      configuration.setTestmerkerAbholung(globalArgs.testmerker);
    }

    // Checked after all overrides, so --client-certificate can supply a value the file lacks; it
    // is also checked when no subcommand follows.
    if (configuration.getClientCertificate() == null) {
      System.err.println("Das NORRIVIA-Client-Zertifikat muss in config.yaml unter clientCertificat gesetzt werden");
      return -1;
    }

    // The console is built only once the configuration is complete, because getEric reads the
    // overrides from it.
    C19MitteilungConsole console = new C19MitteilungConsole(configuration);

    // Each subcommand uses its storno flag to choose between the normal method and the
    // cancellation variant.
    if ("list".equals(commander.getParsedCommand())) {
      return console.list(listCommand.patterns);
    } else if ("create".equals(commander.getParsedCommand())) {
      if (!createCommand.storno) {
        return console.create(createCommand.name);
      } else {
        return console.createStorno(createCommand.name);
      }
    } else if ("validate".equals(commander.getParsedCommand())) {
      if (!validateCommand.storno) {
        return console.validate(validateCommand.name);
      } else {
        return console.stornoValidate(validateCommand.name);
      }
    } else if ("send".equals(commander.getParsedCommand())) {
      if (!sendCommand.storno) {
        return console.send(sendCommand.name, globalArgs.pin);
      } else {
        return console.cancel(sendCommand.name, globalArgs.pin);
      }
    } else if ("request".equals(commander.getParsedCommand())) {
      if (!requestCommand.storno) {
        return console.request(requestCommand.name, globalArgs.pin);
      } else {
        return console.stornoRequest(requestCommand.name, globalArgs.pin);
      }
    } else if ("receive".equals(commander.getParsedCommand())) {
      if (!receiveCommand.storno) {
        // Index 0 is the case name and index 1 the protocol id, as fixed by arity 2.
        return console.receive(receiveCommand.args.get(0), globalArgs.pin, receiveCommand.args.get(1));
      } else {
        return console.stornoReceive(receiveCommand.args.get(0), globalArgs.pin, receiveCommand.args.get(1));
      }
    } else {
      // Without a subcommand nothing runs and the exit code is 0, although the configuration was
      // still loaded and checked above.
      return 0;
    }
  }

  private C19MitteilungConsole(Configuration configuration) {
    this.configuration = configuration;
    // Left null until the first transfer command calls getEric.
    this.eric = null;
  }

  /**
   * Listet alle existierenden C19-Mitteilungen auf.
   * <p>
   * Neue C19-Mitteilungen erzeugt dieser Befehl allerdings nicht.
   *
   * @return Rückgabewert des Aufrufs.
   */
  private int list(List<String> patterns) {
    try {
      // Each entry of the cases directory is read through list(Path). Only a failure to read the
      // directory itself leads to -1.
      Case.list(configuration)
          // Ein Fehler beim Lesen einer C19-Mitteilung erzeugt keinen übergeordneten Fehler, die Mitteilung wird übersprungen
          .flatMap(p -> list(p).stream())
          .filter(c -> patterns == null || patterns.contains(c.getName()))
          .forEach(c -> System.out.println(c.getName()));
      return 0;
    } catch (IOException e) {
      System.err.println("Kann Verzeichnis mit C19-Mitteilungen nicht einlesen: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Turns a read failure of a single case into an empty Optional after printing the reason to
   * stderr.
   */
  private static Optional<Case> list(Path source) {
    try {
      return Optional.of(new Case(source));
    } catch (IOException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return Optional.empty();
    } catch (JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return Optional.empty();
    }
  }

  /**
   * Erstellt eine neue C19-Mitteilung.
   *
   * @param name Name dieser Mitteilung.
   * @return Rückgabewert des Aufrufs.
   */
  private int create(String name) {
    // The case name is used directly as the path below the configured cases directory.
    Path destination = configuration.getCases().resolve(name);
    Case c = new Case(name, configuration);
    try {
      c.save(configuration, destination);
      return 0;
    } catch (IOException | JAXBException e) {
      System.err.println("Kann neue C19-Mitteilung nicht nach " + destination + " speichern: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Validiert eine existierende C19-Mitteilung.
   *
   * @param name Name der zu validierenden Mitteilung.
   * @return Rückgabewert des Aufrufs.
   */
  private int validate(String name) {
    // Reads the case, then delegates to validate(Case), which send also uses.
    Path source = configuration.getCases().resolve(name);
    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    return validate(c);
  }

  /**
   * Prints every validation message and returns their count, so two errors give 2; an exception
   * during validation gives -1, and even that message goes to stdout.
   */
  private int validate(Case c) {
    final Case.Result result;
    try {
      result = c.validate();
    } catch (JAXBException | SAXException | IOException e) {
      System.out.println("Die C19-Mitteilung kann nicht validiert werden: " + e.getMessage());
      return -1;
    }
    if (result.wasSuccessful()) {
      System.out.println("Die C19-Mitteilung ist valide");
      return 0;
    } else {
      System.out.println("Die C19-Mitteilung ist nicht valide, folgende Fehler wurden gefunden:");
      List<String> messages = result.getMessages();
      for (String message : messages) {
        System.out.println("\t" + message);
      }
      return messages.size();
    }
  }

  /**
   * Versendet eine Mitteilung.
   * <p>
   * Vorher wird versucht die Mitteilung zu validieren. Tritt ein Fehler auf, wird dieser am Bildschirm ausgegeben und
   * der Versand wird nicht gestartet.
   *
   * @param name Name der zu versendeneden Mitteilung.
   * @param pin  Passwort oder PIN für das Portaltoken.
   * @return Rückgabewert des Aufrufs.
   */
  private int send(String name, String pin) {
    Path source = configuration.getCases().resolve(name);

    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    // Any nonzero result from validate(c), whether a message count or -1, stops the send and
    // becomes -1; the messages have already been printed.
    if (validate(c) != 0) {
      System.err.println("Ein nicht valide C19-Mitteilung " + source + " kann nicht versendet werden");
      return -1;
    }
    try {
      // Passing true selects the sending test marker if this call creates the Eric. On success the
      // case is written back to the path it was read from.
      Case.Result results = c.send(getEric(true), configuration, pin);
      if (results.wasSuccessful()) {
        System.out.println("C19-Mitteilung " + name + " erfolgreich versendet");
        System.out.println("Transfer-Ticket: " + results.getTransferTicket());
        // A save failure after a successful send reaches the catch below and returns -1, although
        // the transfer ticket was already printed.
        c.save(configuration, source);
        return 0;
      } else {
        System.out.println("Fehler beim Versenden der C19-Mitteilung " + name + ":");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return results.getMessages().size();
      }
    } catch (IOException | JAXBException e) {
      System.err.println("Fehler beim Versenden der C19-Mitteilung: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Fragt, ob Protokolle zu einer versendeten Mitteilung existieren.
   *
   * @param name Name der zu versendeneden Mitteilung.
   * @param pin  Passwort oder PIN für das Portaltoken.
   * @return Rückgabewert des Aufrufs.
   */
  private int request(String name, String pin) {
    Path source = configuration.getCases().resolve(name);

    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    try {
      // Passing false selects the fetching test marker; the case is never saved here. On success
      // the messages are the available protocol ids, which the receive command takes as its second
      // argument.
      Case.Result results = c.request(getEric(false), pin, configuration);
      if (!results.wasSuccessful()) {
        System.out.println("Fehler beim Abfrage der Protokolle zur C19-Mitteilung " + name + ":");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return results.getMessages().size();
      } else {
        System.out.println("Es liegen Protokolle mit folgenden IDs vor:");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return 0;
      }
    } catch (JAXBException e) {
      System.err.println("Fehler beim Abholen der Protokolle zu C19-Mitteilung " + name + ": " + e.getMessage());
      return -1;
    }
  }

  /**
   * Holt das Protkokoll einer versendeten Mitteilung ab.
   *
   * @param name Name der Mitteilung.
   * @param pin  Passwort oder PIN für das Portaltoken.
   * @param id   ID des Protkokolls.
   * @return Rückgabewert des Aufrufs.
   */
  private int receive(String name, String pin, String id) {
    Path source = configuration.getCases().resolve(name);

    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    try {
      // The case is saved only when fetching succeeded; a save failure is reported on its own and
      // returns -1.
      Case.Result results = c.receive(getEric(false), pin, id, configuration);
      if (!results.wasSuccessful()) {
        System.out.println("Fehler beim Abholen der Protokolle zur C19-Mitteilung " + name + ":");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return results.getMessages().size();
      } else {
        System.out.println("Zur ID " + id + " liegt folgendes Protokol vor:");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        try {
          c.save(configuration, source);
          return 0;
        } catch (IOException e) {
          System.err.println("Fehler beim Speichern der C19-Mitteilung " + name + ": " + e.getMessage());
          return -1;
        }
      }
    } catch (JAXBException e) {
      System.err.println("Fehler beim Abholen der Protokolle zu C19-Mitteilung " + name + ": " + e.getMessage());
      return -1;
    }
  }

  /**
   * Needs an already existing case read from disk; the cancellation is added to that case, which
   * is written back to the same path only when createStorno succeeds, otherwise the message count
   * is returned.
   */
  private int createStorno(String name) {
    Path source = configuration.getCases().resolve(name);
    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }

    final Case.Result results;
    try {
      results = c.createStorno(configuration);
    } catch (JAXBException e) {
      System.err.println("Kann Stornierung der C19-Mitteilung " + source + " nicht anlegen: " + e.getMessage());
      return -1;
    }
    if (results.wasSuccessful()) {
      try {
        c.save(configuration, source);
        return 0;
      } catch (IOException | JAXBException e) {
        System.err.println("Fehler beim Speichern der C19-Meldung: " + e.getMessage());
        return -1;
      }
    } else {
      System.out.println("Fehler beim Erstellen der Stornierung der C19-Mitteilung " + name + ":");
      for (String message : results.getMessages()) {
        System.out.println("\t" + message);
      }
      return results.getMessages().size();
    }
  }

  /**
   * Reads the case and delegates to stornoValidate(Case), which cancel also uses as its gate.
   */
  private int stornoValidate(String name) {
    Path source = configuration.getCases().resolve(name);
    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    return stornoValidate(c);
  }

  /**
   * Works like validate(Case) but checks the cancellation; it returns 0, the number of messages,
   * or -1 on an exception.
   */
  private int stornoValidate(Case c) {
    final Case.Result result;
    try {
      result = c.stornoValidate();
    } catch (JAXBException | SAXException | IOException e) {
      System.out.println("Die Stornierung der C19-Mitteilung kann nicht validiert werden: " + e.getMessage());
      return -1;
    }
    if (result.wasSuccessful()) {
      System.out.println("Die Stornierung der C19-Mitteilung ist valide");
      return 0;
    } else {
      System.out.println("Die Stornierung der C19-Mitteilung ist nicht valide, folgende Fehler wurden gefunden:");
      List<String> messages = result.getMessages();
      for (String message : messages) {
        System.out.println("\t" + message);
      }
      return messages.size();
    }
  }

  /**
   * Works like send but is gated by stornoValidate. Note the argument order of c.cancel (eric,
   * pin, configuration), which differs from c.send (eric, configuration, pin).
   */
  private int cancel(String name, String pin) {
    Path source = configuration.getCases().resolve(name);
    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    if (stornoValidate(c) != 0) {
      System.err.println("Eine nicht valide Stornierung der C19-Mitteilung " + source + " kann nicht versendet werden");
      return -1;
    }
    try {
      Case.Result results = c.cancel(getEric(true), pin, configuration);
      if (results.wasSuccessful()) {
        System.out.println("Stornierung der C19-Mitteilung " + name + " erfolgreich versendet");
        System.out.println("Transfer-Ticket: " + results.getTransferTicket());
        c.save(configuration, source);
        return 0;
      } else {
        System.out.println("Fehler beim Versenden der Stornierung der C19-Mitteilung " + name + ":");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return results.getMessages().size();
      }
    } catch (IOException | JAXBException e) {
      System.err.println("Fehler beim Versenden der Stornierung der C19-Mitteilung: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Works like request but for the cancellation, and likewise leaves the case file unchanged.
   */
  private int stornoRequest(String name, String pin) {
    Path source = configuration.getCases().resolve(name);
    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    try {
      Case.Result results = c.stornoRequest(getEric(false), pin, configuration);
      if (!results.wasSuccessful()) {
        System.out.println("Fehler beim Abfrage der Protokolle zur Stornierung der C19-Mitteilung " + name + ":");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return results.getMessages().size();
      } else {
        System.out.println("Es liegen Protokolle mit folgenden IDs vor:");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return 0;
      }
    } catch (JAXBException e) {
      System.err.println("Fehler bei der Anfrage der Protokolle zur Stornierung der C19-Mitteilung " + name + ": " + e.getMessage());
      return -1;
    }
  }

  /**
   * Works like receive but for the cancellation; the case is saved only after a successful fetch.
   */
  private int stornoReceive(String name, String pin, String id) {
    Path source = configuration.getCases().resolve(name);
    final Case c;
    try {
      c = new Case(source);
    } catch (IOException | JAXBException e) {
      System.err.println("Kann C19-Mitteilung " + source + " nicht einlesen: " + e.getMessage());
      return -1;
    }
    try {
      Case.Result results = c.stornoReceive(getEric(false), pin, id, configuration);
      if (!results.wasSuccessful()) {
        System.out.println("Fehler beim Abholen der Protokolle zur Stornierung der C19-Mitteilung " + name + ":");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        return results.getMessages().size();
      } else {
        System.out.println("Zur ID " + id + " liegt folgendes Protokol vor:");
        for (String message : results.getMessages()) {
          System.out.println("\t" + message);
        }
        try {
          c.save(configuration, source);
          return 0;
        } catch (IOException e) {
          System.err.println("Fehler beim Speichern der C19-Mitteilung " + name + ": " + e.getMessage());
          return -1;
        }
      }
    } catch (JAXBException e) {
      System.err.println("Fehler beim Abholen der Protokolle zur Stornierung der C19-Mitteilung " + name + ": " + e.getMessage());
      return -1;
    }
  }

  /**
   * Creates one Eric per console and copies only the configuration values that are present into
   * its properties. The versand flag matters only on creation, so the test marker chosen then
   * stays for later calls. Since run executes one command per console, that marker matches the
   * command being run.
   */
  private Eric getEric(boolean versand) {
    if (eric == null) {
      eric = new Eric();
      configuration.getTransferTestUrl().ifPresent(url -> eric.setProperty("transfer.test.url", url));
      configuration.getTransferTestClientcert().ifPresent(cert -> eric.setProperty("transfer.test.clientcert", cert));
      configuration.getTestTransferVerschluesselungszertifikat().ifPresent(cert -> eric.setProperty("test.transfer_verschluesselungszertifikat", cert));
      if (versand) {
        configuration.getTestmerkerVersand().ifPresent(testmerker -> {
          eric.setProperty("test.testmerker", testmerker);
        });
      } else {
        configuration.getTestmerkerAbholung().ifPresent(testmerker -> {
          eric.setProperty("test.testmerker", testmerker);
        });
      }
    }
    return eric;
  }

  private static boolean configureMocklet(Configuration configuration, boolean forward) {
    // The forward preset uses port 443 and the plain mocklet port 1443; the host, path and
    // client-cert value are the same for both.
    int port = forward ? 443 : 1443;
    configuration.setTransferTestUrl("https://vmtestannahme.eric.een.norrivia.de:" + port + "/ERiC_IAS/ERiClet");
    configuration.setTransferTestClientcert("3");
    try {
      // The certificate chain is a classpath resource next to this class; it is copied to a
      // temporary file whose path is stored as a string in the configuration.
      Path temp = Files.createTempFile("c19mitteilung-cert", null);
      InputStream content = C19MitteilungConsole.class.getResourceAsStream("eric_test_transport.chain.cer");
      // A missing resource yields null here; returning false makes run exit with -1.
      if (content == null) {
        System.err.println("Kann Zertifikatskette nicht aus den Resources laden");
        return false;
      } else {
        Files.write(temp, content.readAllBytes());
        configuration.setTestTransferVerschluesselungszertifikat(temp.toString());
        return true;
      }
    } catch (IOException e) {
      System.err.println("Kann temporäre Datei mit Zertifikatskette nicht speichern");
      return false;
    }
  }

  private static void configureIntegrationssystem(Configuration configuration) {
    // Integration preset: it sets URL, client-cert value and the literal ":default:" as the
    // encryption certificate, but no test marker and no Zusatz-Info.
    configuration.setTransferTestUrl("https://testannahme.norrivia.de:443/ERiC_IAS/ERiClet");
    configuration.setTransferTestClientcert("2");
    configuration.setTestTransferVerschluesselungszertifikat(":default:");
  }

}
