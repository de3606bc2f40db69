/*
 * Drives the main window, which shows a list of cases on one side of a split and an editor for the
 * selected case on the other, plus toolbar buttons for new, duplicate, delete, settings and infos.
 * initialize builds the list and the editor and routes every editor event to a handler of this
 * class; setConfiguration must come afterwards, because it loads the list that initialize creates.
 * The send handlers save the case, validate it, pass it with the shared Eric instance and the
 * PinDialog to Case, save again, then refresh the list icon and report the outcome in an Alert.
 * The fetch handlers request protocol ids and receive each one. getEric creates the Eric instance
 * lazily and reconfigures it from the configuration on every call, while a SaveDialog guards
 * unsaved editor changes both on a selection change and on a close request.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.model.Case;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.regex.Pattern;

import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;

import org.xml.sax.SAXException;

public class MainWindowController {

    /**
     * Accepts 1 to 64 characters drawn from ASCII letters, digits, underscore, hyphen and the
     * German umlauts and ß. matches() requires the whole name to fit, so "Fall_01" passes while
     * "Fall 01" (space), "a.b" and an empty string fail. Neither slashes nor dots are allowed, so
     * a matching name resolves to a direct child of the cases directory in onNeu and onDuplicate.
     */
    private static final Pattern CASE_NAME = Pattern.compile("[a-zA-Z0-9_\\-äöüÄÖÜß]{1,64}");

    @FXML
    BorderPane mainPane;

    @FXML
    SplitPane split;

    @FXML
    public BorderPane select;
    @FXML
    public Button     settings;
    @FXML
    public Button     delete;
    @FXML
    public Button duplicate;
    @FXML
    public Button neu;
    @FXML
    public Button infos;


    /**
     * Created on the first getEric call and then shared by the editor and by every send and fetch
     * handler; it stays null until then, which close checks.
     */
    private Eric           eric    = null;
    /**
     * The case list; after each state change its current entry's icon is refreshed through
     * updateCurrentIcon.
     */
    private CasesView      cases;
    private CaseView       caseView;
    /**
     * Created once in initialize and passed to every send and fetch call; onSettings resets it
     * after the settings window closes.
     */
    private PinDialog      pin;
    /**
     * Null until setConfiguration runs; getEric skips its property setup while it is null, which
     * is the situation for the call made from initialize.
     */
    private Configuration  configuration;

    /**
     * Called by the FXML loader after the fields above are injected. setConfiguration needs the
     * list created here, so it can only run afterwards, and the Eric handed to the editor comes
     * from getEric(null) while configuration is still null: only the instance is created and the
     * test marker is set to null.
     */
    @FXML
    public void initialize() throws Exception {
        // The stylesheet is optional: when basis.css is not found next to this class, the default
        // look stays.
        URL css = getClass().getResource("basis.css");
        if (css != null) {
            mainPane.getStylesheets().add(css.toExternalForm());
        }

        // Gives the case list about a fifth of the split width; the editor added below becomes the
        // second item and takes the rest.
        split.setDividerPositions(0.2);

        cases = new CasesView();
        cases.setOnSelectCase(this::onCaseSelect);
        select.setCenter(cases);

        // Every editor event is routed to a handler of this class, so saving, validating, sending,
        // fetching, storno, restore and delete all go through the configuration and the Eric
        // instance held here.
        caseView = new CaseView(getEric(null));
        caseView.setOnSave(this::onCaseSave);
        caseView.setOnGuiValidate(this::onCaseGuiValidate);
        caseView.setOnValidate(this::onCaseValidate);
        caseView.setOnSend(this::onCaseSend);
        caseView.setOnReceive(this::onCaseReceive);
        caseView.setOnCancel(this::onCaseCancel);
        caseView.setOnGuiValidateStorno(this::onCaseGuiValidateStorno);
        caseView.setOnValidateStorno(this::onCaseValidateStorno);
        caseView.setOnSendStorno(this::onCaseSendStorno);
        caseView.setOnReceiveStorno(this::onCaseReceiveStorno);
        caseView.setOnRestore(this::onCaseRestore);
        caseView.setOnDelete(this::onCaseDelete);
        split.getItems().add(caseView);

        // The five toolbar buttons become icon-only buttons fixed at 25 pixels wide, with their
        // label moved into a tooltip.
        delete.setGraphic(Icons.getTrash());
        delete.setTooltip(new Tooltip("Löschen"));
        delete.setText("");
        delete.setMaxWidth(25d);
        delete.setMinWidth(25d);

        settings.setGraphic(Icons.getGear());
        settings.setTooltip(new Tooltip("Einstellungen"));
        settings.setText("");
        settings.setMaxWidth(25d);
        settings.setMinWidth(25d);

        duplicate.setGraphic(Icons.getFiles());
        duplicate.setTooltip(new Tooltip("Duplizieren"));
        duplicate.setText("");
        duplicate.setMaxWidth(25d);
        duplicate.setMinWidth(25d);

        neu.setGraphic(Icons.getPlus());
        neu.setTooltip(new Tooltip("Neu"));
        neu.setText("");
        neu.setMaxWidth(25d);
        neu.setMinWidth(25d);

        infos.setGraphic(Icons.getInfo());
        infos.setTooltip(new Tooltip("Informationen"));
        infos.setText("");
        infos.setMaxWidth(25d);
        infos.setMinWidth(25d);

        pin = new PinDialog();
    }

    /**
     * Handles a change of selection in the list. With unsaved changes a SaveDialog decides: SAVE
     * stores the current case and loads the new one only if the save reports success, DISCARD
     * loads without saving, and CANCEL refuses the change. Any exception from saving or loading is
     * swallowed and the change is refused.
     */
    private void onCaseSelect(CasesView.SelectEvent e) {
        Case newCase = null;
        if (caseView.hasChanged()) {
            SaveDialog dialog = new SaveDialog();
            SaveDialog.Result result = dialog.ask();
            switch (result) {
                case SAVE:
                    try {
                        if (caseView.saveCurrentCase(configuration)) {
                            newCase = caseView.loadCase(configuration, e.getNewItem());
                        } else {
                            e.refuse();
                        }
                    } catch (DatatypeConfigurationException | IntrospectionException | InvocationTargetException | IllegalAccessException | IOException | JAXBException ignore) {
                        e.refuse();
                    }
                    break;
                case DISCARD:
                    try {
                        newCase = caseView.loadCase(configuration, e.getNewItem());
                    } catch (DatatypeConfigurationException | IntrospectionException | InvocationTargetException | IllegalAccessException | IOException | JAXBException ignore) {
                        e.refuse();
                    }
                    break;
                case CANCEL:
                    e.refuse();
            }
        } else {
            try {
                newCase = caseView.loadCase(configuration, e.getNewItem());
            } catch (DatatypeConfigurationException | IntrospectionException | InvocationTargetException | IllegalAccessException | IOException | JAXBException ignore) {
                e.refuse();
            }
        }

        // newCase stays null after a refusal or a failed load, so both buttons are then disabled;
        // delete is also disabled for a case already marked deleted. Example: choosing CANCEL
        // leaves newCase null and disables duplicate and delete.
        duplicate.setDisable(newCase == null);
        delete.setDisable(newCase == null || newCase.isDeleted());
    }

    /**
     * Creates a case from a name typed by the user. The name is rejected when it fails CASE_NAME
     * or when an entry of that name already exists in the cases directory; otherwise the new case
     * is saved there at once and the list is reloaded. Cancelling the dialog does nothing, and
     * errors from saving propagate to the caller.
     */
    public void onNeu() throws JAXBException, IOException {
        TextInputDialog dialog = new TextInputDialog();
        dialog.setGraphic(null);
        dialog.setTitle("Neue C19-Mitteilung");
        dialog.setHeaderText("Neue C19-Mitteilung anlegen");
        dialog.setContentText("Name:");
        Optional<String> result = dialog.showAndWait();
        if (result.isPresent()) {
            String name = result.get();
            // Both rejections only show an error; the name dialog is not reopened.
            if (!CASE_NAME.matcher(name).matches()) {
                Alert message = new Alert(Alert.AlertType.ERROR);
                message.setResizable(true);
                message.setTitle("Neue C19-Mitteilung");
                message.setHeaderText("Ungültiger Name für die C19-Mitteilung");
                message.setContentText("Der Name \"" + name + "\" für die C19-Mitteilung ist ungültig. Der Name darf nur aus großen und kleinen Buchstaben, Ziffern, Unterstrichen und Bindestrichen bestehen und höchstens 64 Zeichen lang sein");
                message.showAndWait();
            } else {
                Path destination = configuration.getCases().resolve(name);
                if (Files.exists(destination)) {
                    Alert message = new Alert(Alert.AlertType.ERROR);
                    message.setResizable(true);
                    message.setTitle("Neue C19-Mitteilung");
                    message.setHeaderText("Ungültiger Name für die C19-Mitteilung");
                    message.setContentText("Eine C19-Mitteilung mit dem Namen " + name + " existiert bereits");
                    message.showAndWait();
                } else {
                    // result.get() is the same string as name, already checked against CASE_NAME
                    // and against existing entries.
                    Case caze = new Case(result.get(), configuration);
                    caze.save(configuration, configuration.getCases().resolve(name));
                    cases.loadCases(configuration);
                    // Selection is skipped while the editor holds unsaved changes, so the new case
                    // appears in the list but the current one stays open.
                    if (!caseView.hasChanged()) {
                        cases.select(name);
                    }
                }
            }
        }
    }

    /**
     * Opens the settings window and blocks until it closes. The PIN dialog is then reset and the
     * footer rebuilt so that it follows the client certificate now configured.
     */
    public void onSettings() throws IOException {
        Stage settings = Settings.create(configuration);
        settings.initOwner(split.getScene().getWindow());
        settings.showAndWait();
        pin.reset();
        createFooter();
    }

    /**
     * Writes the case to the cases directory under its own name. On failure the error is printed
     * and shown and the event is consumed; a successful save leaves the event unconsumed.
     */
    private void onCaseSave(CaseView.CaseEvent e) {
        Case c = e.getCase();

        try {
            c.save(configuration, configuration.getCases().resolve(c.getName()));
        } catch (IOException | JAXBException ex) {
            ex.printStackTrace();
            showSaveError(ex);
            e.consume();
        }
    }

    private void showSaveError(Exception ex) {
        Alert message = new Alert(Alert.AlertType.ERROR);
        message.setResizable(true);
        message.setTitle("Speichern");
        message.setHeaderText("Fehler beim Speichern der C19-Mitteilung: " + ex.getMessage());
        message.showAndWait();
    }

    /**
     * Runs the editor's field checks. A failure always consumes the event, but the error dialog
     * appears only when the check was triggered by a send, so a plain validation failure shows no
     * dialog here.
     */
    public void onCaseGuiValidate(CaseView.ValidationEvent e) {

        if (!caseView.validate()) {
            if (e.isSend()) {
                Alert message = new Alert(Alert.AlertType.INFORMATION);
                message.setResizable(true);
                message.setTitle("Versand");
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Die C19-Meldung ist nicht valide und kann somit nicht versendet werden");
                message.setContentText("Bitte korrigieren Sie zunächst die markierten Felder, bevor Sie die C19-Meldung erneut versenden.");
                message.showAndWait();
            }
            e.consume();
        }
    }

    /**
     * Schema check of the case: the case is saved first, then validated. On success the method
     * returns at once, showing nothing and leaving the event unconsumed. A schema failure lists
     * each validator message on its own line, an exception shows its full stack trace, and both
     * paths end with the dialog and a consumed event.
     */
    public void onCaseValidate(CaseView.CaseEvent e) {
        Case c = e.getCase();

        Alert message = new Alert(Alert.AlertType.ERROR);
        message.setResizable(true);
        message.setTitle("Validierung");

        try {
            c.save(configuration, configuration.getCases().resolve(c.getName()));

            Case.Result validate = c.validate();
            if (validate.wasSuccessful()) {
                return;
            }

            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler: Das erstellte XML-Dokument zur C19-Meldung enthält Schema-Fehler.");
            message.setContentText("Diese Fehler treten in der Regel dann auf, wenn die Einträge in den Formularfeldern nicht dem erwarteten Format entsprechen.\n\n" + String.join("\n", validate.getMessages()));
        } catch (IOException | JAXBException | SAXException ex) {
            ex.printStackTrace();
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Validieren der C19-Meldung: " + ex.getMessage());
            // The stack trace is printed into a string so that the dialog can show it in full as
            // its content text.
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
        }
        message.showAndWait();
        e.consume();
    }

    /**
     * Sends a case: save, schema-validate, then send with an Eric set to the send test marker. The
     * case is saved again after the send whatever its outcome, so the state the send left on it is
     * stored. Only a failed validation consumes the event; a failed send or an exception is
     * reported in the dialog instead.
     */
    private void onCaseSend(CaseView.CaseEvent e) {
        Case c = e.getCase();

        Alert message = new Alert(Alert.AlertType.INFORMATION);
        message.setResizable(true);
        message.setTitle("Versand");
        try {
            c.save(configuration, configuration.getCases().resolve(c.getName()));

            Case.Result validate = c.validate();
            if (!validate.wasSuccessful()) {
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Interner Fehler: Das erstellte XML-Dokument zur C19-Meldung enthält Schema-Fehler.");
                message.setContentText("Diese Fehler treten in der Regel dann auf, wenn die Einträge in den Formularfeldern nicht dem erwarteten Format entsprechen.\n\n" + String.join("\n", validate.getMessages()));
                e.consume();
            } else {
                // The testmerker for sending comes from the configuration. When it is absent, null
                // is passed and getEric clears the property.
                Case.Result send = c.send(getEric(configuration.getTestmerkerVersand().orElse(null)), configuration, pin);
                c.save(configuration, configuration.getCases().resolve(c.getName()));
                if (send.wasSuccessful()) {
                    // The editor is reloaded from the case only after a successful send.
                    caseView.reloadCase();
                    message.setHeaderText("Die C19-Meldung wurde erfolgreich versendet");
                } else {
                    message.setAlertType(Alert.AlertType.ERROR);
                    message.setHeaderText("Die C19-Meldung konnte nicht versendet werden");
                    message.setContentText(String.join("\n", send.getMessages()));
                }
            }
        } catch (IOException | JAXBException | SAXException ex) {
            ex.printStackTrace();
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Versenden der C19-Meldung: " + ex.getMessage());
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
        }
        // Runs on every path, including exceptions, so the list icon and the duplicate button
        // follow the case state before the result dialog opens.
        cases.updateCurrentIcon(c);
        duplicate.setDisable(false);

        message.showAndWait();
    }

    /**
     * Fetches protocols for a sent case. On success, request returns the ids of available
     * protocols in its message list, and an empty list means none are available yet. Each id is
     * then received and the case saved after it; ACCEPTED after a successful receive counts as a
     * protocol without errors. Both calls use an Eric set to the fetch test marker.
     */
    private void onCaseReceive(CaseView.CaseEvent e) {
        Case c = e.getCase();

        Alert message = new Alert(Alert.AlertType.INFORMATION);
        message.setResizable(true);
        message.setTitle("Protokollabholung");
        try {
            Case.Result request = c.request(getEric(configuration.getTestmerkerAbholung().orElse(null)), pin, configuration);
            if (request.wasSuccessful()) {
                if (request.getMessages().isEmpty()) {
                    message.setHeaderText("Es liegen noch keine Protokolle vor");
                } else {
                    // One dialog serves all ids, so its header shows the last id processed, and
                    // since the alert type is never set back to INFORMATION, an error on any id
                    // keeps the ERROR type. Example: with ids a and b, a fails and b is accepted;
                    // the header then reports no errors while type and content text still come
                    // from a.
                    for (String id : request.getMessages()) {
                        try {
                            Case.Result receive = c.receive(getEric(configuration.getTestmerkerAbholung().orElse(null)), pin, id, configuration);
                            c.save(configuration, configuration.getCases().resolve(c.getName()));

                            if (receive.wasSuccessful()) {
                                if (c.getState() == Case.State.ACCEPTED) {
                                    message.setHeaderText("Das abgeholte Protokoll enthält keine Fehlermeldungen");
                                } else {
                                    message.setAlertType(Alert.AlertType.ERROR);
                                    message.setHeaderText("Das abgeholte Protokoll enthält Fehlermeldungen");
                                }
                            } else {
                                message.setAlertType(Alert.AlertType.ERROR);
                                message.setHeaderText("Das Protokoll konnte nicht abgeholt werden");
                                message.setContentText(String.join("\n", receive.getMessages()));
                            }
                        } catch (JAXBException | IOException ex) {
                            // An exception for one id is shown and the loop goes on to the next
                            // id; only a JAXBException from request reaches the outer catch.
                            ex.printStackTrace();
                            message.setAlertType(Alert.AlertType.ERROR);
                            message.setHeaderText("Interner Fehler beim Abholen des Protokolls: " + ex.getMessage());
                            StringWriter writer = new StringWriter();
                            PrintWriter printer = new PrintWriter(writer);
                            ex.printStackTrace(printer);
                            message.setContentText(writer.toString());
                        }
                    }
                }
            } else {
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Die Protokollanfrage war nicht erfolgreich");
                message.setContentText(String.join("\n", request.getMessages()));
            }
        } catch (JAXBException ex) {
            ex.printStackTrace();
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Abfrage der Protokolle: " + ex.getMessage());
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
        }
        cases.updateCurrentIcon(c);
        duplicate.setDisable(false);

        message.showAndWait();
    }

    /**
     * Creates the storno and saves the case whatever the result, so the case is stored even when
     * creating the storno failed. A dialog appears only on failure or exception, and the list icon
     * is refreshed in every case.
     */
    private void onCaseCancel(CaseView.CaseEvent e) {
        Case c = e.getCase();

        try {
            Case.Result result = c.createStorno(configuration);
            c.save(configuration, configuration.getCases().resolve(c.getName()));
            if (!result.wasSuccessful()) {
                Alert message = new Alert(Alert.AlertType.INFORMATION);
                message.setResizable(true);
                message.setTitle("Stornierung");
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Es konnte keine Stornierung angelegt werden");
                message.setContentText(String.join("\n", result.getMessages()));
                message.showAndWait();
            }
        } catch (IOException | JAXBException ex) {
            ex.printStackTrace();
            Alert message = new Alert(Alert.AlertType.INFORMATION);
            message.setResizable(true);
            message.setTitle("Stornierung");
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Anlegen der Stornierung: " + ex.getMessage());
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
            message.showAndWait();
        }
        cases.updateCurrentIcon(c);
    }

    /**
     * Storno counterpart of onCaseGuiValidate: a failure always consumes the event, and the dialog
     * appears only when the check came from a send.
     */
    private void onCaseGuiValidateStorno(CaseView.ValidationEvent e) {
        if (!caseView.validateStorno()) {
            if (e.isSend()) {
                Alert message = new Alert(Alert.AlertType.INFORMATION);
                message.setResizable(true);
                message.setTitle("Versand");
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Die Stornierung der C19-Meldung ist nicht valide und kann somit nicht versendet werden");
                message.setContentText("Bitte korrigieren Sie zunächst die markierten Felder, bevor Sie die Stornierung der C19-Meldung erneut versenden.");
                message.showAndWait();
            }
            e.consume();
        }
    }

    /**
     * Schema check of the storno, following onCaseValidate. On success it returns before the list
     * icon update, so the icon is refreshed only when validation fails or throws.
     */
    private void onCaseValidateStorno(CaseView.CaseEvent e) {
        Case c = e.getCase();

        Alert message = new Alert(Alert.AlertType.INFORMATION);
        message.setResizable(true);
        message.setTitle("Validierung");
        try {
            c.save(configuration, configuration.getCases().resolve(c.getName()));

            Case.Result validate = c.stornoValidate();
            if (validate.wasSuccessful()) {
                return;
            }

            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler: Das erstellte XML-Dokument zur Stornierung der C19-Meldung enthält Schema-Fehler.");
            message.setContentText("Diese Fehler treten in der Regel dann auf, wenn die Einträge in den Formularfeldern nicht dem erwarteten Format entsprechen.\n\n" + String.join("\n", validate.getMessages()));
        } catch (IOException | JAXBException | SAXException ex) {
            ex.printStackTrace();
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Validieren der Stornierung der C19-Meldung: " + ex.getMessage());
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
        }
        cases.updateCurrentIcon(c);
        message.showAndWait();
        e.consume();
    }

    /**
     * Sends the storno along the path of onCaseSend, calling cancel with the send test marker. The
     * case is saved again after the attempt whatever its outcome; unlike onCaseSend, the duplicate
     * button is left as it is.
     */
    private void onCaseSendStorno(CaseView.CaseEvent e) {
        Case c = e.getCase();

        Alert message = new Alert(Alert.AlertType.INFORMATION);
        message.setResizable(true);
        message.setTitle("Versand");
        try {
            c.save(configuration, configuration.getCases().resolve(c.getName()));

            Case.Result validate = c.stornoValidate();
            if (!validate.wasSuccessful()) {
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Interner Fehler: Das erstellte XML-Dokument zur Stornierung der C19-Meldung enthält Schema-Fehler.");
                message.setContentText("Diese Fehler treten in der Regel dann auf, wenn die Einträge in den Formularfeldern nicht dem erwarteten Format entsprechen.\n\n" + String.join("\n", validate.getMessages()));
                e.consume();
            } else {
                Case.Result send = c.cancel(getEric(configuration.getTestmerkerVersand().orElse(null)), pin, configuration);
                c.save(configuration, configuration.getCases().resolve(c.getName()));
                if (send.wasSuccessful()) {
                    caseView.reloadCase();
                    message.setHeaderText("Die Stornierung C19-Meldung wurde erfolgreich versendet");
                } else {
                    message.setAlertType(Alert.AlertType.ERROR);
                    message.setHeaderText("Die Stornierung der C19-Meldung konnte nicht versendet werden");
                    message.setContentText(String.join("\n", send.getMessages()));
                }
            }
        } catch (IOException | JAXBException | SAXException ex) {
            ex.printStackTrace();
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Versenden der Stornierung der C19-Meldung: " + ex.getMessage());
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
        }
        cases.updateCurrentIcon(c);

        message.showAndWait();
    }

    /**
     * Fetches storno protocols along the path of onCaseReceive: ids from stornoRequest are
     * received one by one and the case saved after each, and CANCELED marks a protocol without
     * errors. The dialog shows the last id processed, and an ERROR type set for any id stays.
     */
    private void onCaseReceiveStorno(CaseView.CaseEvent e) {
        Case c = e.getCase();

        Alert message = new Alert(Alert.AlertType.INFORMATION);
        message.setResizable(true);
        message.setTitle("Protokollabholung");
        try {
            Case.Result request = c.stornoRequest(getEric(configuration.getTestmerkerAbholung().orElse(null)), pin, configuration);
            if (request.wasSuccessful()) {
                if (request.getMessages().isEmpty()) {
                    message.setHeaderText("Es liegen noch keine Protokolle zur Stornierung vor");
                } else {
                    for (String id : request.getMessages()) {
                        try {
                            Case.Result receive = c.stornoReceive(getEric(configuration.getTestmerkerAbholung().orElse(null)), pin, id, configuration);
                            c.save(configuration, configuration.getCases().resolve(c.getName()));

                            if (receive.wasSuccessful()) {
                                if (c.getState() == Case.State.CANCELED) {
                                    message.setHeaderText("Das abgeholte Protokoll zur Stornierung enthält keine Fehlermeldungen");
                                } else {
                                    message.setAlertType(Alert.AlertType.ERROR);
                                    message.setHeaderText("Das abgeholte Protokoll zur Stornierung enthält Fehlermeldungen");
                                }
                            } else {
                                message.setAlertType(Alert.AlertType.ERROR);
                                message.setHeaderText("Das Protokoll zur Stornierung konnte nicht abgeholt werden");
                                message.setContentText(String.join("\n", receive.getMessages()));
                            }
                        } catch (JAXBException | IOException ex) {
                            ex.printStackTrace();
                            message.setAlertType(Alert.AlertType.ERROR);
                            message.setHeaderText("Interner Fehler beim Abholen des Protokolls zur Stornierung: " + ex.getMessage());
                            StringWriter writer = new StringWriter();
                            PrintWriter printer = new PrintWriter(writer);
                            ex.printStackTrace(printer);
                            message.setContentText(writer.toString());
                        }
                    }
                }
            } else {
                message.setAlertType(Alert.AlertType.ERROR);
                message.setHeaderText("Die Protokollanfrage zur Stornierung war nicht erfolgreich");
                message.setContentText(String.join("\n", request.getMessages()));
            }
        } catch (JAXBException ex) {
            ex.printStackTrace();
            message.setAlertType(Alert.AlertType.ERROR);
            message.setHeaderText("Interner Fehler beim Abfrage der Protokolle zur Stornierung: " + ex.getMessage());
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            message.setContentText(writer.toString());
        }
        cases.updateCurrentIcon(c);

        message.showAndWait();
    }

    /**
     * Restores a case marked as deleted, then saves it. A save error is shown, because the
     * restored state then exists only in memory. Delete is re-enabled unless the case is still
     * marked deleted.
     */
    private void onCaseRestore(CaseView.CaseEvent e) {
        Case caze = e.getCase();
        // The restore goes through the editor, which is then saved below; the list icon is
        // refreshed from the same case object before the save.
        caseView.restoreCase();
        cases.updateCurrentIcon(caze);
        try {
            caseView.saveCurrentCase(configuration);
        } catch (JAXBException | IOException ex) {
            showSaveError(ex);
        }
        duplicate.setDisable(false);
        delete.setDisable(caze.isDeleted());
    }

    /**
     * Asks for confirmation, then calls delete on the case and reloads the list. Any answer other
     * than YES, including an empty result, consumes the event.
     */
    private void onCaseDelete(CaseView.CaseEvent e) {
        Case caze = e.getCase();

        Alert message = new Alert(Alert.AlertType.CONFIRMATION, "Soll die C19-Mitteilung wirklich gelöscht werden?", ButtonType.YES, ButtonType.NO);
        message.setHeaderText("C19-Mitteilung löschen");
        message.setTitle("C19-Mitteilung");
        Optional<ButtonType> result = message.showAndWait();
        if (result.isPresent() && result.get() == ButtonType.YES) {
            caze.delete(configuration);
            cases.loadCases(configuration);
        } else {
            e.consume();
        }
    }

    /**
     * Close request for the main window. Consuming a JavaFX close request keeps the window open,
     * so it stays open on CANCEL, when saving reports failure, or when saving throws. DISCARD
     * falls to default and the window closes without saving; without unsaved changes nothing is
     * asked.
     */
    public void onCloseRequest(WindowEvent e) {
        if (caseView.hasChanged()) {
            SaveDialog dialog = new SaveDialog();
            switch (dialog.ask()) {
                case SAVE:
                    try {
                        if (!caseView.saveCurrentCase(configuration)) {
                            e.consume();
                        }
                    } catch (IOException | JAXBException ignore) {
                        e.consume();
                    }
                    break;
                case CANCEL:
                    e.consume();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run after initialize, since loadCases needs the list created there; it stores the
     * configuration, loads the cases and builds the footer.
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        cases.loadCases(this.configuration);
        createFooter();
    }

    /**
     * Returns the single Eric instance, creating it on first use. Its log directory is the parent
     * of the default configuration path when that directory exists; otherwise the no-argument
     * constructor is used. Each call then applies the optional transfer and proxy settings and
     * sets the test marker given.
     */
    private Eric getEric(String testmerker) {
        if (eric == null) {
            Path logpath = Configuration.defaultConfiguration().getParent();
            if (Files.exists(logpath)) {
                eric = new Eric(logpath);
            } else {
                eric = new Eric();
            }
        }

        // Only present values are passed on; an absent option causes no setProperty call, so a
        // value set by an earlier call is not overwritten here.
        if (configuration != null) {
            configuration.getTransferTestUrl().ifPresent(url -> eric.setProperty("transfer.test.url", url));
            configuration.getTransferTestClientcert().ifPresent(cert -> eric.setProperty("transfer.test.clientcert", cert));
            configuration.getTestTransferVerschluesselungszertifikat().ifPresent(cert -> eric.setProperty("test.transfer_verschluesselungszertifikat", cert));
            configuration.getProxyHost().ifPresent(host -> eric.setProperty("http.proxy_host", host));
            configuration.getProxyPort().ifPresent(port -> eric.setProperty("http.proxy_port", port));
            configuration.getProxyUsername().ifPresent(username -> eric.setProperty("http.proxy_username", username));
            configuration.getProxyPassword().ifPresent(password -> eric.setProperty("http.proxy_password", password));
            configuration.getProxyAuth().ifPresent(auth -> eric.setProperty("http.proxy_auth", auth));
        }

        // A null testmerker, as passed from initialize or from an empty Optional, clears
        // "test.testmerker", so a fetch marker does not stay for the next send.
        eric.setProperty("test.testmerker", testmerker);

        return eric;
    }

    /**
     * Called when the application stops. Ends the Eric instance if one was created.
     */
    public void close() {
        if (eric != null) {
            eric.close();
        }
    }

    /**
     * Marks the current case deleted from the toolbar. For SEND, ACCEPTED and STORNO_SEND the user
     * must confirm with YES; for any other state decision keeps its YES default and the case is
     * marked without asking.
     */
    public void onDelete() {
        Case caze = caseView.getCase();

        Alert message = new Alert(Alert.AlertType.WARNING);
        message.setResizable(true);
        message.setTitle("C19-Mitteilung löschen");
        message.setHeaderText("C19-Mitteilung löschen");
        message.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);

        Optional<ButtonType> decision = Optional.of(ButtonType.YES);
        if (caze.getState() == Case.State.SEND) {
            message.setContentText("Die C19-Mitteilung wurde bereits versendet und ihre Bearbeitung ist eventuell noch nicht abgeschlossen. Bitte beachten Sie, dass das Löschen weder die serverseitige Verarbeitung stoppt noch die C19-Mitteilung storniert.\n\nWollen Sie die C19-Mitteilung trotzdem löschen?");
            decision = message.showAndWait();
        } else if (caze.getState() == Case.State.ACCEPTED) {
            message.setContentText("Die C19-Mitteilung wurde bereits akzeptiert. Bitte beachten Sie, dass das Löschen nicht die C19-Mitteilung storniert.\n\nWollen Sie die C19-Mitteilung trotzdem löschen?");
            decision = message.showAndWait();
        } else if (caze.getState() == Case.State.STORNO_SEND) {
            message.setContentText("Die Stornierung der C19-Mitteilung wurde bereits versendet und ihre Bearbeitung ist eventuell noch nicht abgeschlossen. Bitte beachten Sie, dass das Löschen nicht die serverseitige Verarbeitung stoppt.\n\nWollen Sie die C19-Mitteilung trotzdem löschen?");
            decision = message.showAndWait();
        }

        if (decision.isPresent() && decision.get() == ButtonType.YES) {
            // Icons, buttons and the save run only when the editor reports the delete done. A save
            // error is ignored here, unlike in onCaseRestore, so a failed save goes unreported.
            if (caseView.deleteCase()) {
                cases.updateCurrentIcon(caze);
                duplicate.setDisable(false);
                delete.setDisable(caze.isDeleted());
                try {
                    caseView.saveCurrentCase(configuration);
                } catch (JAXBException | IOException ignore) {
                    // ignore
                }
            }
        }
    }

    /**
     * Copies the current case under a new name, with the same name checks as onNeu. The copy is
     * saved and the list reloaded, and the copy is selected only when the editor has no unsaved
     * changes. Nothing happens when no case is loaded.
     */
    public void onDuplicate() throws JAXBException, IOException {
        Case caze = caseView.getCase();
        if (caze != null) {
            TextInputDialog dialog = new TextInputDialog();
            dialog.setTitle("C19-Mitteilung duplizieren");
            dialog.setGraphic(null);
            dialog.setHeaderText("Aktuelle C19-Mitteilung duplizieren");
            dialog.setContentText("Name der Kopie:");
            Optional<String> result = dialog.showAndWait();
            if (result.isPresent()) {
                String name = result.get();
                if (!CASE_NAME.matcher(name).matches()) {
                    Alert message = new Alert(Alert.AlertType.ERROR);
                    message.setResizable(true);
                    message.setTitle("C19-Mitteilung duplizieren");
                    message.setHeaderText("Ungültiger Name für die C19-Mitteilung");
                    message.setContentText("Der Name \"" + name + "\" für die C19-Mitteilung ist ungültig. Der Name darf nur aus großen und kleinen Buchstaben, Ziffern, Unterstrichen und Bindestrichen bestehen und höchstens 64 Zeichen lang sein");
                    message.showAndWait();
                } else {
                    Path destination = configuration.getCases().resolve(name);
                    if (Files.exists(destination)) {
                        Alert message = new Alert(Alert.AlertType.ERROR);
                        message.setResizable(true);
                        message.setTitle("C19-Mitteilung duplizieren");
                        message.setHeaderText("Ungültiger Name für die C19-Mitteilung");
                        message.setContentText("Eine C19-Mitteilung mit dem Namen " + name + " existiert bereits");
                        message.showAndWait();
                    } else {
                        // duplicate returns the copy, which is saved straight away under the new
                        // name.
                        caze.duplicate(name, configuration).save(configuration, configuration.getCases().resolve(name));
                        cases.loadCases(configuration);
                        if (!caseView.hasChanged()) {
                            cases.select(name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the info window without blocking. Its close handler acts only while the license is not
     * accepted, and then closes the main window through onInfoClosed. If the window cannot be
     * created, the IOException is ignored and nothing is shown.
     */
    public void onInfos() {
        Stage settings;
        try {
            settings = InfosController.create(configuration);
            settings.initOwner(split.getScene().getWindow());
            settings.setOnCloseRequest(event -> {
                if (!configuration.istLizenzAkzeptiert()) {
                    onInfoClosed(event);
                }
            });
            settings.show();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * With the license accepted, consuming the event keeps the window being closed open; otherwise
     * the main stage is closed. onInfos calls this only when the license is not accepted, so from
     * there the main stage is closed.
     */
    public void onInfoClosed(WindowEvent e) {
        if (configuration.istLizenzAkzeptiert()) {
            e.consume();
        } else {
            Stage stage = (Stage) mainPane.getScene().getWindow();
            stage.close();
        }
    }

    /**
     * Shows a red warning label at the bottom while the client certificate value is empty and
     * removes it otherwise. It is called from setConfiguration and after the settings window
     * closes, so the footer follows the current setting.
     */
    public void createFooter() {
        if (configuration.getClientCertificate().isEmpty()) {
            Label label = new Label("Es wurde noch kein Zertifikat angegeben. Bitte besorgen Sie sich ein Norrivia Organisationszertifikat!");
            label.setStyle("-fx-font-size: 14px");
            label.setGraphic(Icons.getExclamationTriangle(Color.RED));
            label.setPadding(new Insets(10,10,10,10));
            mainPane.setBottom(label);
        } else {
            mainPane.setBottom(null);
        }
    }
}
