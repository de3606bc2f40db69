/*
 * Edits a Storno in two tabs: its own tab with a form for the Empfänger-Finanzamt, and a Verfasser
 * tab. load fills both parts and clears the tab icons, save builds the KMStornoCType from the form
 * and attaches the saved Verfasser, and validate checks both parts and marks each tab with a check
 * or a pencil. The form must be rendered into the first tab before anything is loaded.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.storno.v6.KMStornoCType;

import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Holds the two editor tabs of a Storno: the Empfänger-Finanzamt and the Verfasser of the Storno.
 * Only these two parts are edited; the rest of the Storno comes from the Kontrollmitteilung.
 */
public class Storno
{
	private final Tab empfaenger;
	private final VBox content;
	private final Form<KMStornoCType> form;
	private final Verfasser verfasser;

	public Storno(KMStornoCType value, Eric eric)
	{
		// An empty field gets only the required message; the four-digit pattern is checked only on
		// non-empty text, so "123" gives the pattern message and "" the required one.
		this.form = Form.of(
				KMStornoCType::new,
				Form.withText("Empf\u00e4nger-Finanzamt*", KMStornoCType::getEmpfaengerFA, KMStornoCType::setEmpfaengerFA)
					.help("Vierstellige Nummer des Finanzamts, an das die C19-Mitteilung gerichtet war")
					.required("Das Empf\u00e4nger-Finanzamt muss angegeben werden")
					.validate(Validator.forPattern("[0-9]{4}", "Die Finanzamtsnummer muss aus vier Ziffern bestehen"))
			);
		this.content = new VBox(Verfasser.createPane("Storno", this.form.render()));
		this.content.setFillWidth(true);
		this.empfaenger = new Tab("Storno", Verfasser.createScrollPane(this.content));

		// Starts empty; the load call below fills it with the Verfasser of the value.
		this.verfasser = new Verfasser("Storno-Verfasser", null, eric);

		// Called last, once the form, the tab and the Verfasser all exist.
		this.load(value);
	}

	public void load(KMStornoCType value)
	{
		this.form.load(value);
		// A null value loads null into both parts, which empties every field.
		this.verfasser.load(value != null ? value.getVerfasser() : null);

		// A freshly loaded Storno is not yet validated, so any earlier check or pencil is removed.
		this.empfaenger.setGraphic(null);
	}

	/** Liefert Empfänger-Finanzamt und Verfasser; die übrigen Angaben bleiben leer */
	public KMStornoCType save()
	{
		KMStornoCType result = this.form.save();
		// The form returns null when the Empfänger-Finanzamt is empty; a new object still carries
		// the Verfasser.
		if (result == null)
		{
			result = new KMStornoCType();
		}
		result.setVerfasser(this.verfasser.save());
		return result;
	}

	public boolean hasChanged()
	{
		return Validators.anyOf(this.form.hasChanged(), this.verfasser.hasChanged());
	}

	public boolean validate()
	{
		// The form is checked first so its tab icon is set; the Verfasser check is evaluated as an
		// argument, so it runs and marks its own tab even when the form already failed.
		boolean valid = this.form.validate();
		this.empfaenger.setGraphic(valid ? Icons.getCheck(Color.GREEN) : Icons.getPencil(Color.RED));

		return Validators.allOf(valid, this.verfasser.validate());
	}

	public List<Tab> getTabs()
	{
		// The Verfasser is itself a Tab, so it is listed directly.
		return List.of(this.empfaenger, this.verfasser);
	}

	public void setReadonly(boolean state)
	{
		this.empfaenger.setGraphic(null);
		this.content.setDisable(state);
		this.verfasser.setReadonly(state);
	}
}
