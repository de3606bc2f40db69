package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Formatter;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.base.v6.BetroffenePersonCType;
import de.mivitec.rms.kmv.base.v6.WeiterePersonCType;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Entry for a natürliche Person in a ButtonBox: Vorname, Name and Geburtsdatum, and for the
 * betroffene Person also her Adresse. The same fields serve the betroffene and the weitere
 * Person, whose types differ only in their class.
 */
public class NatPers extends ButtonBoxNode {
	private final Form<BetroffenePersonCType.NatPers> form;
	private final Form<BetroffenePersonCType.Adresse> adresse;

	/**
	 * Loads /weiterePerson/ or else /betroffenePerson/ (both null: empty). With /withAdresse/ the
	 * Adresse is shown and /adresse/ loaded into it; /disableRemove/ hides the delete button.
	 */
	public NatPers(ButtonBox parent, ButtonEnum key, WeiterePersonCType.NatPers weiterePerson,
			BetroffenePersonCType.NatPers betroffenePerson, boolean withAdresse, boolean disableRemove,
			BetroffenePersonCType.Adresse adresse, Eric eric) {
		super(parent, key, disableRemove);

		this.form = Form.of(
				BetroffenePersonCType.NatPers::new,
				Form.withText("Vorname*", BetroffenePersonCType.NatPers::getVorname, BetroffenePersonCType.NatPers::setVorname)
					.validate(Validator.maxLength(250, "Der Vorname darf h\u00f6chstens 250 Zeichen lang sein"))
					.required("Der Vorname muss angegeben werden"),
				Form.withText("Name*", BetroffenePersonCType.NatPers::getName, BetroffenePersonCType.NatPers::setName)
					.validate(Validator.maxLength(250, "Der Name darf h\u00f6chstens 250 Zeichen lang sein"))
					.required("Der Name muss angegeben werden"),
				Form.<BetroffenePersonCType.NatPers>withDate("Geburtsdatum", p -> Formatter.convertFromXml(p.getGeburtsdatum()), (p,v) -> p.setGeburtsdatum(Formatter.convertToXml(v)))
					.validate(Validator.forDate())
			);
		this.form.load(weiterePerson != null ? toBetroffenePerson(weiterePerson) : betroffenePerson);

		VBox content = new VBox(new Label(key.toString()), this.form.render());
		if( withAdresse ) {
			this.adresse = Verfasser.createAdresse(BetroffenePersonCType.Adresse::new);
			this.adresse.load(adresse);
			content.getChildren().addAll(new Label("Adresse"), this.adresse.render());
		}
		else {
			this.adresse = null;
		}
		this.setContent(content);
	}

	private static BetroffenePersonCType.NatPers toBetroffenePerson(WeiterePersonCType.NatPers value) {
		BetroffenePersonCType.NatPers result = new BetroffenePersonCType.NatPers();
		result.setVorname(value.getVorname());
		result.setName(value.getName());
		result.setGeburtsdatum(value.getGeburtsdatum());
		return result;
	}

	/** Speichert die Person; die Adresse geht in /person/, wenn sie angezeigt wird */
	public BetroffenePersonCType.NatPers save(BetroffenePersonCType person) {
		if( this.adresse != null && person != null ) {
			person.setAdresse(this.adresse.save());
		}
		return this.form.save();
	}

	/** Speichert die Person als weitere Person */
	public WeiterePersonCType.NatPers saveToWeiterePerson() {
		BetroffenePersonCType.NatPers value = this.form.save();
		if( value == null ) {
			return null;
		}
		WeiterePersonCType.NatPers result = new WeiterePersonCType.NatPers();
		result.setVorname(value.getVorname());
		result.setName(value.getName());
		result.setGeburtsdatum(value.getGeburtsdatum());
		return result;
	}

	@Override
	public boolean hasChanged() {
		return Validators.anyOf(this.form.hasChanged(), this.adresse != null && this.adresse.hasChanged());
	}

	/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
	public boolean validate() {
		return Validators.allOf(this.form.validate(), this.adresse == null || this.adresse.validate());
	}
}
