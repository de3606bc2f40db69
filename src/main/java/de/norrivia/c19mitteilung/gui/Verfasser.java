package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.base.v6.AdresseCType;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;

import java.util.function.Supplier;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Tab for a Verfasser: the name and the address. It also offers the address form and the titled
 * panes that the other tabs of the case use.
 */
public class Verfasser extends Tab {
	private final VBox content;
	private final Form<VerfasserCType> form;
	private final Form<AdresseCType> adresse;

	public Verfasser(String title, VerfasserCType value, Eric eric) {
		super(title);

		this.form = Form.of(
				VerfasserCType::new,
				Form.withText("Name*", VerfasserCType::getName, VerfasserCType::setName)
					.validate(Validator.maxLength(250, "Der Name darf h\u00f6chstens 250 Zeichen lang sein"))
					.required("Der Name des Verfassers muss angegeben werden")
			);
		this.adresse = createAdresse(AdresseCType::new);

		this.content = new VBox(
				createPane("Verfasser", this.form.render()),
				createPane("Adresse", this.adresse.render())
			);
		this.content.setFillWidth(true);
		this.setContent(createScrollPane(this.content));

		this.load(value);
	}

	/** Formular fuer eine Adresse; der Ort ist Pflicht */
	static <A extends AdresseCType> Form<A> createAdresse(Supplier<A> supplier) {
		return Form.of(
				supplier,
				Form.<A>withText("Stra\u00dfe", AdresseCType::getStrasse, AdresseCType::setStrasse)
					.validate(Validator.maxLength(72, "Die Stra\u00dfe darf h\u00f6chstens 72 Zeichen lang sein")),
				Form.<A>withText("Hausnummer", AdresseCType::getHausnummer, AdresseCType::setHausnummer)
					.validate(Validator.maxLength(9, "Die Hausnummer darf h\u00f6chstens 9 Zeichen lang sein")),
				Form.<A>withText("PLZ", AdresseCType::getPLZ, AdresseCType::setPLZ)
					.validate(Validator.maxLength(12, "Die PLZ darf h\u00f6chstens 12 Zeichen lang sein")),
				Form.<A>withText("Ort*", AdresseCType::getOrt, AdresseCType::setOrt)
					.validate(Validator.maxLength(72, "Der Ort darf h\u00f6chstens 72 Zeichen lang sein"))
					.required("Der Ort muss angegeben werden")
			);
	}

	/** Nicht einklappbarer Abschnitt eines Tabs */
	static TitledPane createPane(String title, Node... nodes) {
		VBox content = new VBox(nodes);
		content.getStyleClass().add("form-container");
		content.setFillWidth(true);

		TitledPane pane = new TitledPane(title, content);
		pane.setCollapsible(false);
		pane.setPadding(new Insets(7d));
		return pane;
	}

	/** Senkrecht rollbarer Inhalt eines Tabs */
	static ScrollPane createScrollPane(Node content) {
		ScrollPane scroll = new ScrollPane(content);
		scroll.setFitToWidth(true);
		scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
		return scroll;
	}

	/** Ladet die (moeglicherweise) vorhandenen Daten */
	public void load(VerfasserCType value) {
		this.form.load(value);
		this.adresse.load(value != null ? value.getVerfasserAdresse() : null);

		this.setGraphic(null);
	}

	/** Speichert den Inhalt der Maske; null wenn alle Felder leer sind */
	public VerfasserCType save() {
		VerfasserCType result = this.form.save();
		AdresseCType adresse = this.adresse.save();

		if( result == null && adresse == null ) {
			return null;
		}
		if( result == null ) {
			result = new VerfasserCType();
		}
		result.setVerfasserAdresse(adresse);
		return result;
	}

	/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
	public boolean hasChanged() {
		return Validators.anyOf(this.form.hasChanged(), this.adresse.hasChanged());
	}

	/** Inhalte sind readonly */
	public void setReadonly(boolean state) {
		this.setGraphic(null);

		this.content.setDisable(state);
	}

	/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
	public boolean validate() {
		boolean valid = Validators.allOf(this.form.validate(), this.adresse.validate());

		this.setGraphic( valid ? Icons.getCheck(Color.GREEN) : Icons.getPencil(Color.RED));
		return valid;
	}
}
