package de.norrivia.c19mitteilung.eric.schemas;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A rule check error of the ERiC return buffer; only its Text is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FehlerRegelpruefungTyp", propOrder = {
    "text"
})
public class FehlerRegelpruefungTyp {

    @XmlElement(name = "Text", required = true)
    protected String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

}
