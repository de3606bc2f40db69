/*
 * A tab that shows a fetched transfer protocol as read-only forms inside a vertical scroll pane.
 * Each load replaces the content, either with an italic placeholder when no protocol exists, or
 * with one "Allgemein" form followed by one form per data block.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Formatter;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.DatenTeilStatusCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.NdSFehlerCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.NutzdatenBlockStatusCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.ProtokollCType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;

public class Protokoll extends Tab
{
	private final VBox content;
	private final ObservableList<Node> messages;
	private final Formatter<String> timestamps = Formatter.forTimestamps();
	
	public Protokoll(String title, String transferticket, ProtokollCType value)
	{
		super(title);		
		
		ScrollPane scroll = new ScrollPane();
		scroll.setFitToWidth(true);
		scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
		content = new VBox();
		content.setFillWidth(true);
		scroll.setContent(content);
		setContent(scroll);
		
		// Live child list of content, so clearing or adding here changes the tab directly.
		messages = content.getChildren();
		
		load(transferticket, value);		
	}

	public void load(String transferticket, ProtokollCType value)
	{
		messages.clear();
		Optional<ProtokollCType> input = Optional.ofNullable(value);
		if (input.isEmpty()) 
		{
			Label nothing = new Label("Es wurden aktuell noch keine Protokolle abgeholt");
			Font oldFont = nothing.getFont();
			nothing.setFont(Font.font(oldFont.getName(), FontPosture.ITALIC, oldFont.getSize()));
			nothing.setAlignment(Pos.CENTER);
			nothing.setMaxWidth(Double.MAX_VALUE);
			nothing.setPadding(new Insets(10.0));
			messages.add(nothing);
			VBox.setVgrow(nothing, Priority.ALWAYS);
		}
		else
		{
			// The timestamp may be missing inside a present protocol, so null is passed on to the
			// formatter.
			String zeitstempel = this.timestamps.format(input.map(ProtokollCType::getZeitStempel).orElse(null));
			Optional<DatenTeilStatusCType> datenteil = input.map(ProtokollCType::getDatenTeil);
			messages.add(
					Form.of("Allgemein",
					Form.withText("Transferticket", transferticket != null ? transferticket : "").monospaced().readonly(),
					Form.withText("Zeitstempel", zeitstempel).readonly(),
					Form.withText("Fehlercode", datenteil.map(DatenTeilStatusCType::getCode).orElse("")).monospaced().readonly(),
					Form.withMultilineText("Fehlertext", datenteil.map(DatenTeilStatusCType::getText).orElse("")).readonly()
					).render());
			
			// Each data block becomes its own form. A block with two detailed errors gets 3 base
			// fields plus 2×2 error fields, 7 in total.
			for (NutzdatenBlockStatusCType nutzdatenblock : datenteil.map(DatenTeilStatusCType::getNutzdatenblock).orElse(Collections.emptyList()))
			{
				List<Form.FieldBuilder<Form.Empty, ?, ?>> fields = new ArrayList<>();
				fields.add(Form.withText("Nutzdatenticket", nutzdatenblock.getNutzdatenTicket()).monospaced().readonly());
				fields.add(Form.withText("Fehlercode", nutzdatenblock.getCode()).monospaced().readonly());
				fields.add(Form.withMultilineText("Fehlertext", nutzdatenblock.getText()).readonly());
				for (NdSFehlerCType item: nutzdatenblock.getNdSFehler())
				{
					fields.add(Form.withText("Fehlercode", item.getFehlerNummer()).monospaced().readonly());
					fields.add(Form.withMultilineText("Fehlertext", item.getFehlerText()).readonly());					
				}
				messages.add(
						Form.of("Nutzdatenblock", fields.toArray(new Form.FieldBuilder[0])).render());
			}
		}
	}

	public void setReadonly(boolean value)
	{
		// Disables the whole form column rather than single fields.
		content.setDisable(value);		
	}
}
