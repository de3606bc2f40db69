package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.norrivia.c19mitteilung.gui.utils.Identifier;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * One entry row in a ButtonBox: the content node on the left, followed by an optional delete
 * button.
 */
public abstract class ButtonBoxNode extends HBox {
	private final ButtonBox parent;
	private final ButtonEnum key;
	private Node content;

	/** Inhalte von {@link ButtonBox} */
	public ButtonBoxNode(ButtonBox parent, ButtonEnum key) {
		this(parent, key, false);
	}

	/** Inhalte von {@link ButtonBox} */
	public ButtonBoxNode(ButtonBox parent, ButtonEnum key, boolean disableRemove) {
		// The id reuses the caption-based identifier of the matching ButtonBox button, with a
		// prefix added.
		String id = Identifier.toIdentifier(key.toString());

		this.parent = parent;
		this.key = key;

		this.setId("buttonboxnode-"+id);

		this.setFillHeight(true);
		this.setAlignment(Pos.CENTER_LEFT);

		this.setMinWidth(Control.USE_COMPUTED_SIZE);
		this.setMaxWidth(Control.USE_COMPUTED_SIZE);

		// With disableRemove set, the row gets no delete button and no right padding.
		if( !disableRemove ) {
			Button delete = new Button("x");
			delete.setId("buttonboxnode-delete-"+id);

			this.getChildren().add(delete);
			delete.setOnAction(this::onDelete);

			this.setPadding(new Insets(0, 7, 0, 0));
		}
	}

	private void onDelete(ActionEvent event) {
		// Removal goes through the parent so the controller is notified and the box is marked
		// changed.
		this.parent.removeContent(this);
	}

	/** Setzt den im entsprechenden Pane beheimateten Inhalt */
	protected void setContent(Node content) {
		this.content = content;
		// Inserting at index 0 keeps the delete button as the last child, on the right.
		this.getChildren().add(0, content);

		this.setHgrow(content, Priority.ALWAYS);
	}

	/** Erfrage den im entsprechenden Pane beheimateten Inhalt */
	public Node getContent() {
		return this.content;
	}

	/** Erfrage den Schlussel des Panes */
	public ButtonEnum getKey() {
		return this.key;
	}

	/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
	public abstract boolean hasChanged();
}
