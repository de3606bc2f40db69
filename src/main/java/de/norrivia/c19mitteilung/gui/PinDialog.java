/*
 * Modal password prompt that implements the Pin source. The entered value is cached, so the user
 * is asked only until one password has been given, and reset forces a new prompt.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.model.Pin;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class PinDialog extends Dialog<String> implements Pin
{
	private final PasswordField pinField;
	private String pin;
	
	public PinDialog()
	{
		setTitle("Passwort");
		setHeaderText("Bitte geben Sie das Passwort ein");
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		pinField = new PasswordField();
		pinField.setPromptText("Passwort");
		HBox content = new HBox();
		content.getChildren().add(pinField);
		content.setPadding(new Insets(20));
		HBox.setHgrow(pinField, Priority.ALWAYS);
		getDialogPane().setContent(content);
		// Any focus change makes the field request focus again, which keeps it focused while the
		// dialog is open.
		pinField.focusedProperty().addListener(x -> pinField.requestFocus());
		setResultConverter(button -> {
			if (button == ButtonType.OK)
			{
				String pin = pinField.getText();
				// The typed text is removed from the field once it is handed over, so the field is
				// empty when the dialog is shown again.
				pinField.setText(null);
				return pin;
			}
			else
				return null;
		});
	}
	
	@Override
	public Optional<String> get()
	{
		// Cancel yields null, so no value is cached and the next get prompts again.
		if (pin == null)
			pin = showAndWait().orElse(null);
		return Optional.ofNullable(pin);
	}
	
	@Override
	public void reset()
	{
		this.pin = null;
	}
}
