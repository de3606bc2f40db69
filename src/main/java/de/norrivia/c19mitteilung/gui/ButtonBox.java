/*
 * Builds a bordered panel with a row of action buttons in a header strip, placed above or below,
 * and a vertical list of content entries in the centre. Each button keeps its ButtonEnum in its
 * properties map, and a click is routed back through that key to the controller passed to the
 * constructor. Error and help labels are stacked in the header beneath the button row. A changed
 * flag is set by clicks and removals and is combined with each entry's own state to report whether
 * the box differs from its starting state.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.gui.utils.Identifier;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ButtonBox extends BorderPane {
	/**
	 * Key under which each button stores its ButtonEnum, read back in onButtonClicked.
	 */
	private static final String PROPERTY_KEY = "KEY";

	private ButtonBoxController controller;

	/**
	 * Lets disableButtons and visibleButtons find each key's button; with a duplicate key the
	 * later button replaces the earlier map entry, though both stay on screen.
	 */
	private final Map<ButtonEnum, Button> names;

	private final HBox controls;
	private final FlowPane buttons;
	/**
	 * Child 0 is always the controls row; everything after it is error or help labels, which
	 * clearMessages relies on.
	 */
	private final VBox header;
	private final VBox content;

	protected boolean changed = false; // Auf /true/ wenn sich die Buttonbox vom Ausgangszustand unterscheidet

	/**
	 * The help label currently shown, or null when hidden; toggleHelp uses it as its on/off state.
	 */
	private Label help;

	public ButtonBox(ButtonBoxController controller, boolean top, ButtonEnum... keys) {
		this.names = new HashMap<>();

		this.getStyleClass().add("form-container");

		// Erzeuge die Steuerungsschaltflaechen
		this.buttons = new FlowPane();
		this.buttons.setHgap(5d);
		this.buttons.setVgap(5d);
		this.buttons.setAlignment(Pos.TOP_LEFT);

		this.controls = new HBox(this.buttons);
		HBox.setHgrow(this.buttons, Priority.ALWAYS);

		// Erzeuge den Kopfbereich am Boden/Top
		this.header = new VBox();
		this.header.setFillWidth(true);
		this.header.getChildren().add(this.controls);
		this.header.setSpacing(10d);

		// Padding goes on the side facing the content: 10 below the header when it is on top, or
		// 10 above it plus 7 under the whole box when it is at the bottom.
		if( top ) {
			this.setTop(this.header);
			this.header.setPadding(new Insets(0, 0, 10, 0));
		}
		else {
			this.setBottom(this.header);
			this.header.setPadding(new Insets(10, 0, 0, 0));
			this.setPadding(new Insets(0, 0, 7, 0));
		}

		this.addButtons(keys);

		// Erzeuge den Inhaltsbereich
		this.content = new VBox();
		this.content.setFillWidth(true);
		this.setCenter(this.content);

		// The controller is assigned last; the buttons exist earlier, but no click can be handled
		// until the constructor returns.
		this.setController(controller);
	}

	private void addButtons(ButtonEnum... keys) {
		ObservableList<Node> buttons = this.buttons.getChildren();

		for( ButtonEnum name : keys ) {
			String caption = name.toString();

			Button next = new Button(caption);
			next.setId(Identifier.toIdentifier(caption));

			if( name.getTooltip() != null ) {
				Tooltip tooltip = new Tooltip();
				tooltip.setText(name.getTooltip());
				next.setTooltip(tooltip);
			}

			next.getProperties().put(PROPERTY_KEY, name);
			next.setOnAction(this::onButtonClicked);

			buttons.add(next);

			this.names.put(name, next);
		}
	}

	private void onButtonClicked(ActionEvent e) {
		Button source = (Button)e.getSource();
		Object key = source.getProperties().get(PROPERTY_KEY);

		// The map lookup skips buttons that addButtons did not create; the flag is set only after
		// the controller returns, so it stays unchanged if the callback throws.
		if( key instanceof ButtonEnum && this.names.containsKey(key) ) {
			this.controller.onButtonClicked(this, (ButtonEnum)key);
			this.changed = true;
		}
	}

	private void setController(ButtonBoxController controller) {
		this.controller = controller;
	}

	/** Fuege eine Fehlernachricht ein */
	public void addErrorMessage(String message) {
		Label label = new Label(message);
		label.getStyleClass().add("error");

		label.setWrapText(true);
		label.setMinHeight(Control.USE_PREF_SIZE);
		label.setGraphic(Icons.getExclamationTriangle());

		this.header.getChildren().add(label);
	}

	/** Entferne alle vorhandenen Fehlernachrichten */
	public void clearMessages() {
		ObservableList<Node> children = this.header.getChildren();
		// Removes indexes 1 to the end and keeps the controls row; with only the row present,
		// nothing is removed. Any help label goes too, so help is reset to null and the next click
		// on the icon shows it again.
		children.remove(1, children.size());

		this.help = null;
	}

	/** Fuege einen Hilfetext ein */
	public void addHelp(String message) {
		// Each call adds another icon, but all icons share the single help slot, so clicking any
		// icon while help is shown hides it rather than swapping the text.
		StackPane pane = new StackPane(Icons.getQuestionCircle());
		pane.setOnMouseClicked(e -> this.toggleHelp(message));
		pane.setAlignment(Pos.CENTER);
		pane.setCursor(Cursor.HAND);
		pane.setPadding(new Insets(0, 0, 0, 10));

		this.controls.getChildren().add(pane);
	}

	private void toggleHelp(String message) {
		if( this.help == null ) {
			this.help = new Label(message);
			this.help.getStyleClass().add("help");
			this.help.setGraphic(Icons.getInfo());

			this.help.setWrapText(true);
			this.help.setMinHeight(Control.USE_PREF_SIZE);

			this.header.getChildren().add(this.help);
		}
		else {
			this.header.getChildren().remove(this.help);
			this.help = null;
		}
	}

	/** Fuege einen Inhalt ein */
	public void addContent(ButtonBoxNode node) {
		this.content.getChildren().add(node);
	}

	/** Fuege eine Inhalt an einer bestimmten Stelle ein */
	public void addContent(int index, ButtonBoxNode node) {
		this.content.getChildren().add(index, node);
	}

	/** Entferne einen Inhalt */
	public void removeContent(ButtonBoxNode node) {
		if( node != null ) {
			this.content.getChildren().remove(node);
			// The controller is told only after the node has left the list.
			this.controller.onContentRemoved(node);
			this.changed = true;
		}
	}

	/** De-/Aktiviere bestimmte Buttons */
	public void disableButtons(boolean disabled, ButtonEnum... keys) {
		for( ButtonEnum key : keys ) {
			Button button = this.names.get(key);

			if( button != null ) {
				button.setDisable(disabled);
			}
		}
	}


	/** Sichtbarkeit von Buttons */
	public void visibleButtons(boolean visible,  ButtonEnum... keys) {
		for( ButtonEnum key : keys ) {
			Button button = this.names.get(key);

			if( button != null ) {
				// Unmanaging as well as hiding lets the FlowPane close the gap instead of leaving
				// an empty slot.
				button.setManaged(visible);
				button.setVisible(visible);
			}
		}
	}

	/** Setze den geaenderten Status auf einen bestimmten Wert  */
	public void setChanged(boolean neuerStatus) {
		this.changed = neuerStatus;
	}

	/** Erfragen ob sich die Daten geaendert wurden */
	public boolean hasChanged() {
		boolean change = this.changed;
		// Each content child is cast to ButtonBoxNode, which holds because addContent only accepts
		// that type. Every entry is asked, so the result is true if the box flag or any entry
		// reports a change.
		for( Node n : this.content.getChildren()) {
			ButtonBoxNode bbn = (ButtonBoxNode)n;
			change |= bbn.hasChanged();
		}

		return change;
	}
}
