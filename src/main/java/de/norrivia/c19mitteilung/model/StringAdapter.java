package de.norrivia.c19mitteilung.model;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Passes strings through unchanged when writing. When reading, leading and trailing whitespace is
 * dropped, as the schema's token types do.
 */
public class StringAdapter extends XmlAdapter<String, String> {

    @Override
    public String unmarshal(String value) {
        return value != null ? value.trim() : null;
    }

    @Override
    public String marshal(String value) {
        return value;
    }
}
