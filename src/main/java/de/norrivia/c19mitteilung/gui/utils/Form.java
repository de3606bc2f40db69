/*
 * Builds and drives forms: each field pairs a label and a control with a getter, a setter, checks
 * and help, and the form loops over its fields for load, save, hasChanged and validate. Every
 * field remembers the text it showed after the last load, fixed value or save, and hasChanged
 * compares the displayed text against it. render lays the fields out once in a grid and caches the
 * node, so later calls return the same node. Text fields and date pickers differ only in how they
 * read and show text and how they turn it into a value.
 */
package de.norrivia.c19mitteilung.gui.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

/**
 * A column of labelled fields that edits one object of type T: load shows an object, save builds
 * a new one from the supplier, or null when every field is empty. Forms made with a title only
 * display fixed values (T is Empty) and are rendered inside a titled pane. Each field's control
 * gets the id made from its label.
 */
public class Form<T> {
    /** Anzeigeformat der Datumsfelder */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** Objekttyp der nur anzeigenden Formulare */
    public static final class Empty {
        /**
         * No instances can be made outside Form, so display forms are loaded with null, which
         * empties their fields.
         */
        private Empty() {
        }
    }

    private final Supplier<T> supplier;
    private final String title;
    private final List<FieldBuilder<T, ?, ?>> fields;
    private Node node = null;

    private Form(Supplier<T> supplier, String title, List<FieldBuilder<T, ?, ?>> fields) {
        this.supplier = supplier;
        this.title = title;
        this.fields = fields;
    }

    @SafeVarargs
    public static <T> Form<T> of(Supplier<T> supplier, FieldBuilder<T, ?, ?>... fields) {
        // The varargs array becomes the field list, in the order given, which is also the row
        // order.
        return new Form<>(supplier, null, Arrays.asList(fields));
    }

    @SafeVarargs
    public static Form<Empty> of(String title, FieldBuilder<Empty, ?, ?>... fields) {
        // No supplier is kept; these forms only show values.
        return new Form<>(null, title, Arrays.asList(fields));
    }

    public static <T> FieldBuilder<T, String, TextField> withText(String label, Function<T, String> getter, BiConsumer<T, String> setter) {
        return new TextBuilder<>(label, getter, setter, new TextField());
    }

    public static FieldBuilder<Empty, String, TextField> withText(String label, String value) {
        // The value is shown at once and recorded as loaded, so the field does not count as
        // changed.
        return new TextBuilder<Empty, TextField>(label, null, null, new TextField()).fixed(value);
    }

    public static FieldBuilder<Empty, String, TextArea> withMultilineText(String label, String value) {
        TextArea area = new TextArea();
        // Three visible rows with wrapping, for longer fixed texts.
        area.setPrefRowCount(3);
        area.setWrapText(true);
        return new TextBuilder<Empty, TextArea>(label, null, null, area).fixed(value);
    }

    public static <T> FieldBuilder<T, LocalDate, DatePicker> withDate(String label, Function<T, LocalDate> getter, BiConsumer<T, LocalDate> setter) {
        return new DateBuilder<>(label, getter, setter);
    }

    /** Zeigt die Werte von /value/ an; null leert die Felder */
    public void load(T value) {
        for (FieldBuilder<T, ?, ?> field : fields) {
            field.load(value);
        }
    }

    /** Neues Objekt mit dem Inhalt der Felder, null wenn alle Felder leer sind */
    public T save() {
        // The check uses the displayed text, so a form whose fields are all blank saves as null
        // instead of an object with only null members.
        boolean empty = fields.stream().allMatch(f -> f.getText().isEmpty());
        T result = empty ? null : supplier.get();
        // Fields are saved even when the result is null, because save also records the current
        // text as loaded; after saving an empty form hasChanged is false.
        for (FieldBuilder<T, ?, ?> field : fields) {
            field.save(result);
        }
        return result;
    }

    /** Unterscheidet sich ein Feld vom zuletzt geladenen oder gespeicherten Inhalt? */
    public boolean hasChanged() {
        // Example: a field loaded with "Berlin" and edited to "Bonn" counts as changed; editing
        // back to "Berlin" does not.
        return fields.stream().anyMatch(f -> !f.getText().equals(f.loaded));
    }

    /** Prueft alle Felder und markiert jedes fehlerhafte mit seiner Meldung */
    public boolean validate() {
        boolean valid = true;
        for (FieldBuilder<T, ?, ?> field : fields) {
            // The non-short-circuit &= runs every field's check, so each invalid field shows its
            // message, not only the first.
            valid &= field.validate();
        }
        return valid;
    }

    public Node render() {
        if (node == null) {
            GridPane grid = new GridPane();
            grid.setHgap(7d);
            grid.setVgap(5d);
            grid.setPadding(new Insets(5d));
            ColumnConstraints grow = new ColumnConstraints();
            grow.setHgrow(Priority.ALWAYS);
            // Column 0 is 150 wide for the labels, column 1 takes the remaining width.
            grid.getColumnConstraints().addAll(new ColumnConstraints(150d), grow);

            int row = 0;
            // Each field uses two rows: label, control and optional help icon on the first, the
            // error message under the control on the second; the third field sits on rows 4 and 5.
            for (FieldBuilder<T, ?, ?> field : fields) {
                grid.add(new Label(field.label), 0, row);
                grid.add(field.control, 1, row);
                if (field.help != null) {
                    Label help = new Label(null, Icons.getQuestionCircle());
                    help.setTooltip(new Tooltip(field.help));
                    grid.add(help, 2, row);
                }
                grid.add(field.message, 1, row + 1);
                row += 2;
            }

            // Display forms made with a title are wrapped in a non-collapsible titled pane.
            if (title != null) {
                TitledPane pane = new TitledPane(title, grid);
                pane.setCollapsible(false);
                pane.setPadding(new Insets(7d));
                node = pane;
            } else {
                node = grid;
            }
        }
        return node;
    }

    /**
     * One field of a form: its label, control, getter and setter, checks and help. The builder
     * methods return the field itself.
     */
    public abstract static class FieldBuilder<T, V, C extends Control> {
        private final String label;
        private final Function<T, V> getter;
        private final BiConsumer<T, V> setter;
        protected final C control;
        private final Label message = new Label();
        private final List<Validator> validators = new ArrayList<>();
        private String required = null;
        private String help = null;
        /**
         * Text shown after the last load, fixed value or save; starts as "" to match an empty
         * control.
         */
        private String loaded = "";

        FieldBuilder(String label, Function<T, V> getter, BiConsumer<T, V> setter, C control) {
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            this.control = control;

            // A label such as "Name*" gives the id "name".
            control.setId(Identifier.toIdentifier(label));
            control.setMaxWidth(Double.MAX_VALUE);

            message.getStyleClass().add("error");
            message.setGraphic(Icons.getExclamationTriangle(Color.RED));
            message.setTextFill(Color.RED);
            message.setWrapText(true);
            // Starts with the message hidden and unmanaged, so it takes no room in the grid.
            mark(null);
        }

        public FieldBuilder<T, V, C> validate(Validator validator) {
            validators.add(validator);
            return this;
        }

        /** Das Feld darf nicht leer sein */
        public FieldBuilder<T, V, C> required(String message) {
            this.required = message;
            return this;
        }

        public FieldBuilder<T, V, C> help(String text) {
            this.help = text;
            return this;
        }

        public FieldBuilder<T, V, C> monospaced() {
            control.setStyle("-fx-font-family: monospace;");
            return this;
        }

        /**
         * Works only for text fields; a DatePicker is no TextInputControl, so the cast fails for
         * date fields.
         */
        public FieldBuilder<T, V, C> readonly() {
            ((TextInputControl) control).setEditable(false);
            return this;
        }

        /** Der angezeigte Text, nie null */
        abstract String getText();

        abstract void show(V value);

        abstract V getValue();

        FieldBuilder<T, V, C> fixed(V value) {
            show(value);
            loaded = getText();
            return this;
        }

        private void load(T value) {
            // The getter is only called for a non-null value; null clears the field.
            fixed(value != null ? getter.apply(value) : null);
            // Removes any message left from an earlier validation.
            mark(null);
        }

        private void save(T result) {
            // With a null result the setter is skipped, but the loaded text is still updated.
            if (result != null) {
                setter.accept(result, getValue());
            }
            loaded = getText();
        }

        private boolean validate() {
            String text = getText();
            String error = null;
            // An empty field gets the required message, or none when it is optional; its
            // validators are not run.
            if (text.isEmpty()) {
                error = required;
            } else {
                for (Validator validator : validators) {
                    // Once one validator has failed, the ternary no longer calls the rest, so the
                    // first failing message is shown.
                    error = error != null ? error : validator.validate(text);
                }
            }
            mark(error);
            return error == null;
        }

        private void mark(String error) {
            message.setText(error);
            message.setVisible(error != null);
            message.setManaged(error != null);
            // Removing first keeps the style class present at most once across repeated marks.
            control.getStyleClass().remove("error");
            if (error != null) {
                control.getStyleClass().add("error");
            }
        }
    }

    private static class TextBuilder<T, C extends TextInputControl> extends FieldBuilder<T, String, C> {
        TextBuilder(String label, Function<T, String> getter, BiConsumer<T, String> setter, C control) {
            super(label, getter, setter, control);
        }

        @Override
        String getText() {
            return control.getText() != null ? control.getText() : "";
        }

        @Override
        void show(String value) {
            control.setText(value != null ? value : "");
        }

        @Override
        String getValue() {
            // An empty field sets null, not "", on the object.
            return Formatter.mapEmptyToNull(getText());
        }
    }

    private static class DateBuilder<T> extends FieldBuilder<T, LocalDate, DatePicker> {
        DateBuilder(String label, Function<T, LocalDate> getter, BiConsumer<T, LocalDate> setter) {
            super(label, getter, setter, new DatePicker());
            control.setPromptText("TT.MM.JJJJ");
            // Text that is no date throws here; the picker then keeps its previous value.
            control.setConverter(new StringConverter<>() {
                @Override
                public String toString(LocalDate date) {
                    return date != null ? DATE.format(date) : "";
                }

                @Override
                public LocalDate fromString(String text) {
                    return text == null || text.isEmpty() ? null : LocalDate.parse(text, DATE);
                }
            });
        }

        @Override
        String getText() {
            // Reads the editor text, not the picker value, so text typed but not yet committed is
            // checked and saved.
            return control.getEditor().getText() != null ? control.getEditor().getText() : "";
        }

        @Override
        void show(LocalDate value) {
            // Without a skin the picker does not copy its value into the editor.
            control.setValue(value);
            control.getEditor().setText(control.getConverter().toString(value));
        }

        @Override
        LocalDate getValue() {
            // With the strict format, text that is no real date, such as "31.02.2021", gives null
            // instead of an adjusted date.
            try {
                return control.getConverter().fromString(getText());
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
