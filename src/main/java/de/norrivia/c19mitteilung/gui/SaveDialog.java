package de.norrivia.c19mitteilung.gui;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

/**
 * Asks whether the changes of the open case are saved, discarded or whether the action is
 * cancelled. Closing the dialog without a choice counts as CANCEL.
 */
public class SaveDialog {
	public enum Result {
		SAVE,
		DISCARD,
		CANCEL
	}

	private static final ButtonType SAVE = new ButtonType("Speichern", ButtonBar.ButtonData.YES);
	private static final ButtonType DISCARD = new ButtonType("Verwerfen", ButtonBar.ButtonData.NO);
	private static final ButtonType CANCEL = new ButtonType("Abbrechen", ButtonBar.ButtonData.CANCEL_CLOSE);

	/** Zeigt den Dialog und wartet auf die Entscheidung */
	public Result ask() {
		Alert message = new Alert(Alert.AlertType.CONFIRMATION, "Sollen die \u00c4nderungen gespeichert werden?", SAVE, DISCARD, CANCEL);
		message.setTitle("C19-Mitteilung");
		message.setHeaderText("Die C19-Mitteilung wurde ge\u00e4ndert");

		ButtonType result = message.showAndWait().orElse(CANCEL);
		if( result == SAVE ) {
			return Result.SAVE;
		}
		else if( result == DISCARD ) {
			return Result.DISCARD;
		}
		else {
			return Result.CANCEL;
		}
	}
}
