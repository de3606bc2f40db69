package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Formatter;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.c19.v1.ZahlungC19CType;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.framework.junit5.ApplicationExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules the editor rests on: Form load, save, emptiness and change tracking, the Validator
 * messages and the Formatter round trips.
 */
@ExtendWith(ApplicationExtension.class)
class FormTest {

    private Form<ZahlungC19CType> form;

    @BeforeEach
    void setUp() {
        form = Form.of(ZahlungC19CType::new,
                Form.<ZahlungC19CType>withDate("Datum*", z -> Formatter.convertFromXml(z.getDatum()), (z, v) -> z.setDatum(Formatter.convertToXml(v)))
                        .validate(Validator.forDate())
                        .required("Das Datum fehlt"),
                Form.withText("Betrag", ZahlungC19CType::getBetrag, ZahlungC19CType::setBetrag)
                        .validate(Validator.maxLength2(5, "Zu lang")));
    }

    private Node field(String id) {
        return form.render().lookup("#" + id);
    }

    private List<String> messages() {
        return form.render().lookupAll(".label").stream().filter(n -> n.isVisible() && n.getStyleClass().contains("error"))
                .map(n -> ((Label) n).getText()).collect(Collectors.toList());
    }

    @Test
    void loadsAndSaves() {
        ZahlungC19CType value = new ZahlungC19CType();
        value.setDatum("20210301");
        value.setBetrag("12.50");
        form.load(value);
        assertEquals("01.03.2021", ((DatePicker) field("datum")).getEditor().getText());
        assertEquals("12.50", ((TextField) field("betrag")).getText());
        assertFalse(form.hasChanged());

        ((TextField) field("betrag")).setText("7.00");
        assertTrue(form.hasChanged());
        ZahlungC19CType saved = form.save();
        assertEquals("20210301", saved.getDatum());
        assertEquals("7.00", saved.getBetrag());
        assertFalse(form.hasChanged());

        form.load(null);
        assertEquals("", ((TextField) field("betrag")).getText());
        assertFalse(form.hasChanged());
        assertNull(form.save());
    }

    @Test
    void validates() {
        form.load(null);
        assertFalse(form.validate());
        assertEquals(List.of("Das Datum fehlt"), messages());
        ((DatePicker) field("datum")).getEditor().setText("31.02.2021");
        ((TextField) field("betrag")).setText("123456");
        assertFalse(form.validate());
        assertEquals(List.of("Das Datum muss im Format TT.MM.JJJJ angegeben werden", "Zu lang"), messages());
        ((DatePicker) field("datum")).getEditor().setText("28.02.2021");
        ((TextField) field("betrag")).setText("1,00");
        assertTrue(form.validate());
        assertEquals(List.of(), messages());
    }

    @Test
    void validatorMessages() {
        assertNull(Validator.maxLength2(3, "zu lang").validate("abc"));
        assertEquals("zu lang", Validator.maxLength2(3, "zu lang").validate("abcd"));
        assertNull(Validator.forPattern2("[0-9]{4}", "vier Ziffern").validate("2021"));
        assertEquals("vier Ziffern", Validator.forPattern2("[0-9]{4}", "vier Ziffern").validate("21"));
        assertEquals("falsch", Validator.forPredicate2(s -> s.startsWith("DE"), "falsch").validate("AT12"));
        assertNull(Validator.forDate().validate("29.02.2020"));
        assertEquals("Das Datum muss im Format TT.MM.JJJJ angegeben werden", Validator.forDate().validate("29.02.2021"));
    }

    @Test
    void formatterRoundTrips() {
        assertEquals(LocalDate.of(2021, 3, 15), Formatter.convertFromXml("20210315"));
        assertEquals("20210315", Formatter.convertToXml(Formatter.convertFromXml("20210315")));
        assertNull(Formatter.convertToXml(null));
        assertEquals("-1234,50", Formatter.formatEuro("-1234.50"));
        assertEquals("-1234.50", Formatter.unformatEuro(Formatter.formatEuro("-1234.50")));
        assertEquals("DE02 1203 0000 0000 2020 51", Formatter.formatIBAN("DE02120300000000202051"));
        assertEquals("DE02120300000000202051", Formatter.unformatIBAN(Formatter.formatIBAN("DE02120300000000202051")));
        assertNull(Formatter.mapEmptyToNull(""));
        assertEquals("15.03.2021 14:30:05", Formatter.forTimestamps().format("20210315143005"));
        assertTrue(Validators.allOf(true, true) && !Validators.allOf(true, false) && Validators.anyOf(false, true));
    }
}
