package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.base.v6.BetroffenePersonCType;
import de.mivitec.rms.kmv.base.v6.NichtNatuerlichePersonCType;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Entry for a nicht natürliche Person (a Firma) in a ButtonBox, for the betroffene Person also
 * with her Adresse.
 */
public class NNatPers extends ButtonBoxNode {
	private final Form<NichtNatuerlichePersonCType> form;
	private final Form<BetroffenePersonCType.Adresse> adresse;

	/**
	 * Loads /value/ (null: empty). /removable/ shows the delete button; with /withAdresse/ the
	 * Adresse is shown and /adresse/ loaded into it.
	 */
	public NNatPers(ButtonBox parent, ButtonEnum key, NichtNatuerlichePersonCType value, boolean removable,
			boolean withAdresse, BetroffenePersonCType.Adresse adresse, Eric eric) {
		super(parent, key, !removable);

		this.form = Form.of(
				NichtNatuerlichePersonCType::new,
				Form.withText("Firma*", NichtNatuerlichePersonCType::getFirma, NichtNatuerlichePersonCType::setFirma)
					.validate(Validator.maxLength(250, "Die Firma darf h\u00f6chstens 250 Zeichen lang sein"))
					.required("Die Firma muss angegeben werden")
			);
		this.form.load(value);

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

	/** Speichert die Firma; die Adresse geht in /person/, wenn sie angezeigt wird */
	public NichtNatuerlichePersonCType save(BetroffenePersonCType person) {
		if( this.adresse != null && person != null ) {
			person.setAdresse(this.adresse.save());
		}
		return this.form.save();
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
