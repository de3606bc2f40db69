package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.norrivia.elsterxml.schema.headerbasis.v3.EmpfaengerIDSType;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.mivitec.rms.kmv.base.v6.BetroffenerFallCType;
import de.mivitec.rms.kmv.base.v6.SteuerfallCType;
import de.mivitec.rms.kmv.base.v6.WeiterePersonCType;

import java.util.Optional;

import javafx.scene.control.Tab;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Tab for the betroffener Fall: Meldejahr, the Finanzamt that receives the message, the
 * betroffene Person and the optional weitere Person. The Finanzamt is not part of the
 * BetroffenerFallCType; it is read from and written into the Nutzdaten recipient.
 */
public class BetroffenerFall extends Tab {
	private final VBox content;
	private final Form<BetroffenerFallCType> form;
	private final Form<NDHEmpfaengerCType> finanzamt;
	private final BetroffenePerson betroffenePerson;
	private final WeiterePerson weiterePerson;

	public BetroffenerFall(BetroffenerFallCType value, NDHEmpfaengerCType empfaenger, Eric eric) {
		super("Betroffener Fall");

		this.form = Form.of(
				BetroffenerFallCType::new,
				Form.withText("Meldejahr*", BetroffenerFallCType::getMeldejahr, BetroffenerFallCType::setMeldejahr)
					.required("Das Meldejahr muss angegeben werden")
					.validate(Validator.forPattern("[0-9]{4}", "Das Meldejahr muss aus vier Ziffern bestehen"))
			);
		this.finanzamt = Form.of(
				NDHEmpfaengerCType::new,
				Form.withText("Finanzamt*", NDHEmpfaengerCType::getValue, NDHEmpfaengerCType::setValue)
					.help("Vierstellige Nummer des Finanzamts, an das die C19-Mitteilung gerichtet ist")
					.required("Das Finanzamt muss angegeben werden")
					.validate(Validator.forPattern("[0-9]{4}", "Die Finanzamtsnummer muss aus vier Ziffern bestehen"))
			);
		this.betroffenePerson = new BetroffenePerson(null, eric);
		this.weiterePerson = new WeiterePerson(null, eric);

		this.content = new VBox(
				Verfasser.createPane("Betroffener Fall", this.form.render(), this.finanzamt.render()),
				Verfasser.createPane("Betroffene Person*", this.betroffenePerson.getButtonBox()),
				Verfasser.createPane("Weitere Person", this.weiterePerson.getButtonBox())
			);
		this.content.setFillWidth(true);
		this.setContent(Verfasser.createScrollPane(this.content));

		this.load(value, empfaenger);
	}

	/** Ladet die (moeglicherweise) vorhandenen Daten */
	public void load(BetroffenerFallCType value, NDHEmpfaengerCType empfaenger) {
		Optional<SteuerfallCType> steuerfall = Optional.ofNullable(value).map(BetroffenerFallCType::getSteuerfall);

		this.form.load(value);
		this.finanzamt.load(empfaenger);
		this.betroffenePerson.load(steuerfall.map(SteuerfallCType::getBetroffenePerson).orElse(null));
		this.weiterePerson.load(steuerfall.map(SteuerfallCType::getWeiterePerson).orElse(null));

		this.setGraphic(null);
	}

	/**
	 * Speichert den Inhalt der Maske. Das Finanzamt geht mit der Kennung F in /empfaenger/; das
	 * Ergebnis ist null, wenn alle anderen Felder leer sind.
	 */
	public BetroffenerFallCType save(NDHEmpfaengerCType empfaenger) {
		NDHEmpfaengerCType finanzamt = this.finanzamt.save();
		empfaenger.setId(EmpfaengerIDSType.F);
		empfaenger.setValue(finanzamt != null ? finanzamt.getValue() : null);

		BetroffenerFallCType result = this.form.save();
		SteuerfallCType.BetroffenePerson betroffenePerson = this.betroffenePerson.save();
		WeiterePersonCType weiterePerson = this.weiterePerson.save();

		if( result == null && betroffenePerson == null && weiterePerson == null ) {
			return null;
		}
		if( result == null ) {
			result = new BetroffenerFallCType();
		}
		BetroffenerFallCType.Steuerfall steuerfall = new BetroffenerFallCType.Steuerfall();
		steuerfall.setBetroffenePerson(betroffenePerson);
		steuerfall.setWeiterePerson(weiterePerson);
		result.setSteuerfall(steuerfall);
		return result;
	}

	/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
	public boolean hasChanged() {
		return Validators.anyOf(this.form.hasChanged(), this.finanzamt.hasChanged(),
				this.betroffenePerson.hasChanged(), this.weiterePerson.hasChanged());
	}

	/** Inhalte sind readonly */
	public void setReadonly(boolean state) {
		this.setGraphic(null);

		this.content.setDisable(state);
	}

	/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
	public boolean validate() {
		// The weitere Person is optional; its pairing is checked against the kind of the
		// betroffene Person.
		boolean valid = Validators.allOf(
				this.form.validate(),
				this.finanzamt.validate(),
				this.betroffenePerson.validate(),
				this.weiterePerson.validate(true, this.betroffenePerson.getType())
			);

		this.setGraphic( valid ? Icons.getCheck(Color.GREEN) : Icons.getPencil(Color.RED));
		return valid;
	}
}
