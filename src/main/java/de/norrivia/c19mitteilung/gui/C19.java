/*
 * Builds the C19 tab, a vertically scrolling column of three fixed titled panes: payments, bank
 * details, and the place and date of the application. Each pane is filled from a C19CType, and
 * save writes the panes back into a new one. The tab's load, save, hasChanged and validate fan out
 * to the same methods on each pane, which delegate in turn to a Form or a Zahlungen list. The tab
 * graphic shows the last validation result and is cleared on load and on switching read-only. Each
 * pane accepts a null source object and then leaves its fields empty.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Formatter;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.c19.v1.AntragC19CType;
import de.mivitec.rms.kmv.c19.v1.BankverbindungC19CType;
import de.mivitec.rms.kmv.c19.v1.C19CType;
import de.mivitec.rms.kmv.c19.v1.ZahlungC19CType;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class C19 extends Tab {
	/**
	 * Wraps a Form for place and date; Formatter converts the date between the XML type and the
	 * form's date value in both directions.
	 */
	static class AntragPane extends TitledPane {
		private final Form<AntragC19CType> form;

		public AntragPane(AntragC19CType value) {
			super("Antrag", null);

			this.setCollapsible(false);
			this.setPadding(new Insets(7d));

			// The date getter checks for null itself because load may receive a null object; both
			// fields are optional, and the place has only a length limit.
			this.form = Form.of(
					AntragC19CType::new,
					Form.withText("Ort", AntragC19CType::getOrt, AntragC19CType::setOrt)
						.validate(Validator.maxLength(72, "Der Ort darf h\u00f6chstens 72 Zeichen lang sein")),
					Form.<AntragC19CType>withDate("Datum", a -> a != null ? Formatter.convertFromXml(a.getDatum()) : null, (a,v) -> a.setDatum(Formatter.convertToXml(v)))
						.validate(Validator.forDate())
				);

			this.form.load(value);

			VBox content = new VBox();
			content.getStyleClass().add("form-container");
			content.setFillWidth(true);

			ObservableList<Node> children = content.getChildren();
			children.addAll( this.form.render() );

			this.setContent(content);
		}

		/** Ladet die (moeglicherweise) vorhandenen Daten */
		public void load(AntragC19CType value) {
			this.form.load(value);
		}

		/** Speichert den Inhalt der Maske */
		public AntragC19CType save() {
			return this.form.save();
		}

		/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
		public boolean hasChanged() {
			return this.form.hasChanged();
		}

		/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
		public boolean validate() {
			return this.form.validate();
		}
	}

	static class ZahlungenPane extends TitledPane {
		private final Zahlungen zahlungen;

		public ZahlungenPane(C19CType value) {
			super("Zahlungen*", null);

			this.setCollapsible(false);
			this.setPadding(new Insets(7d));

			VBox content = new VBox();
			content.getStyleClass().add("form-container");
			content.setFillWidth(true);

			this.setContent(content);

			ObservableList<Node> children = content.getChildren();

			// Zahlungen receives the payment list of the source object, or null when there is
			// none.
			this.zahlungen = new Zahlungen( value != null ? value.getZahlung() : null);
			children.add( this.zahlungen.getButtonBox() );
		}

		/** Ladet die (moeglicherweise) vorhandenen Daten */
		public void load(C19CType value) {
			this.zahlungen.load( value != null ? value.getZahlung() : null );
		}

		/** Speichert den Inhalt der Maske */
		public boolean saveInto(C19CType value) {
			// Replaces the payment list of value with whatever Zahlungen currently holds and
			// returns true only if at least one payment was written; a null target writes nothing
			// and yields false.
			if( value != null ) {
				List<ZahlungC19CType> zahlung = value.getZahlung();
				zahlung.clear();

				zahlung.addAll(this.zahlungen.save());

				return !zahlung.isEmpty();
			}

			return false;
		}

		/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
		public boolean hasChanged() {
			return this.zahlungen.hasChanged();
		}

		/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
		public boolean validate() {
			return this.zahlungen.validate();
		}

	}

	static class BankverbindungPane extends TitledPane {
		private final Form<BankverbindungC19CType> form;

		public BankverbindungPane(BankverbindungC19CType value, Eric eric) {
			super("Bankverbindung*", null);

			// The IBAN is shown formatted and stored unformatted, and eric.pruefeIBAN receives the
			// text with all spaces removed; the BIC is checked through eric as well. Kontoinhaber
			// and IBAN are required.
			this.form = Form.of(
					BankverbindungC19CType::new,
					Form.withText("Kontoinhaber*", BankverbindungC19CType::getKontoinhaber, BankverbindungC19CType::setKontoinhaber)
						.validate(Validator.maxLength(250, "Der Kontoinhaber darf h\u00f6chstens 250 Zeichen lang sein"))
						.required("Der Kontoinhaber muss angegeben werden"),
					Form.<BankverbindungC19CType>withText("IBAN*", v -> Formatter.formatIBAN(v.getIBAN()), (b,v) -> b.setIBAN(Formatter.unformatIBAN(v)))
						.validate(Validator.maxLength(34, "Die IBAN darf h\u00f6chstens 34 Zeichen lang sein"))
						.required("Die IBAN muss angegeben werden")
						.validate(Validator.forPredicate(s -> eric.pruefeIBAN(s.replace(" ", "")), "Die IBAN ist fachlich ung\u00fcltig")),
					Form.withText("BIC", BankverbindungC19CType::getBIC, BankverbindungC19CType::setBIC)
						.validate(Validator.maxLength(11, "Die BIC darf h\u00f6chstens 11 Zeichen lang sein"))
						.validate(Validator.forPredicate(eric::pruefeBIC, "Die BIC ist fachlich ung\u00fcltig")),
					Form.withText("Kreditinstitut", BankverbindungC19CType::getKreditinstitut, BankverbindungC19CType::setKreditinstitut)
						.validate(Validator.maxLength(250, "Es d\u00fcrfen h\u00f6chstens 250 Zeichen eingegeben werden"))
				);

			this.form.load(value);

			this.setCollapsible(false);
			this.setPadding(new Insets(7d));

			VBox content = new VBox();
			content.getStyleClass().add("form-container");

			this.setContent(content);
			content.getChildren().add( this.form.render() );
			content.setFillWidth(true);
		}

		/** Ladet die (moeglicherweise) vorhandenen Daten */
		public void load(BankverbindungC19CType value) {
			this.form.load(value);
		}

		/** Speichert den Inhalt der Maske */
		public BankverbindungC19CType save() {
			return this.form.save();
		}

		/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
		public boolean hasChanged() {
			return this.form.hasChanged();
		}

		/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
		public boolean validate() {
			return this.form.validate();
		}
	}

	private final VBox content;
	private final ZahlungenPane zahlungen;
	private final BankverbindungPane bankverbindung;
	private final AntragPane antrag;

	public C19(C19CType value, Eric eric) {
		super("C19");

		ScrollPane scroll = new ScrollPane();
		scroll.setFitToWidth(true);
		scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		// The vertical bar is always shown and the horizontal bar never is, and the content is
		// fitted to the width, so long forms scroll down instead of sideways.
		scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

		this.content = new VBox();
		this.content.setFillWidth(true);
		scroll.setContent(this.content);

		this.setContent(scroll);

		ObservableList<Node> panes = this.content.getChildren();

		this.zahlungen = new ZahlungenPane(value);
		panes.add(this.zahlungen);

		// Each pane gets its own part of value, or null when value is null.
		this.bankverbindung = new BankverbindungPane(value != null ? value.getBankverbindung() : null, eric);
		panes.add(this.bankverbindung);

		this.antrag = new AntragPane(value != null ? value.getAntrag() : null);
		panes.add(this.antrag);
	}

	/** Ladet die (moeglicherweise) vorhandenen Daten */
	public void load(C19CType value) {
		this.zahlungen.load(value);
		this.bankverbindung.load(value != null ? value.getBankverbindung() : null);
		this.antrag.load(value != null ? value.getAntrag() : null);

		// Clears the validation icon, because the newly loaded data has not been checked yet.
		this.setGraphic(null);
	}

	/** Speichert den Inhalt der Maske */
	public C19CType save() {
		C19CType result = new C19CType();
		// Every saved object carries version 1.
		result.setVersion("1");

		BankverbindungC19CType bankverbindung = this.bankverbindung.save();
		boolean zahlungen = this.zahlungen.saveInto(result);
		AntragC19CType antrag = this.antrag.save();

		// The result is returned only if at least one part holds data. With no payments and null
		// from both forms, save returns null. A single payment alone gives an object whose Antrag
		// and Bankverbindung are null.
		if( zahlungen || antrag != null || bankverbindung != null ) {
			result.setAntrag(antrag);
			result.setBankverbindung(bankverbindung);

			return result;
		}
		else {
			return null;
		}
	}

	/** Hat sich dieses Element im Vergleich zum Startzustand geaendert? */
	public boolean hasChanged() {
		// Short-circuits, stopping at the first pane that reports a change.
		return this.zahlungen.hasChanged() || this.bankverbindung.hasChanged() || this.antrag.hasChanged();
	}

	/** Inhalte sind readonly */
	public void setReadonly(boolean state) {
		// Clears the validation icon; disabling the content column disables every field and button
		// in all three panes.
		this.setGraphic(null);

		this.content.setDisable(state);
	}

	/** Ueberprueft, ob die Daten komplett und korrekt erfasst wurden */
	public boolean validate() {
		// All three validate calls run before allOf is called, because Java evaluates every
		// argument first, so each pane marks its errors even when an earlier pane fails.
		boolean valid = Validators.allOf(
				this.zahlungen.validate(),
				this.bankverbindung.validate(),
				this.antrag.validate()
			);

		// Green check when valid, red pencil otherwise; the icon stays until the next load,
		// setReadonly or validate.
		this.setGraphic( valid ? Icons.getCheck(Color.GREEN) : Icons.getPencil(Color.RED));
		return valid;
	}
}
