/*
 * Holds the affected case of a message: a required Meldejahr and the Steuerfall with the persons
 * involved. The year is a String run through StringAdapter and declared with the schema type
 * gYear.
 */
package de.mivitec.rms.kmv.base.v6;

import de.norrivia.c19mitteilung.model.StringAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Betroffener Fall: Meldejahr und Steuerfall. Das Finanzamt steht nicht hier, sondern als
 * Empfänger im NutzdatenHeader.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BetroffenerFallCType", propOrder = {
    "meldejahr",
    "steuerfall"
})
public class BetroffenerFallCType {

    // Expects a year in gYear form, for example 2021. The String type itself accepts any text.
    @XmlElement(name = "Meldejahr", required = true)
    @XmlJavaTypeAdapter(StringAdapter.class)
    @XmlSchemaType(name = "gYear")
    protected String meldejahr;
    @XmlElement(name = "Steuerfall", required = true)
    protected BetroffenerFallCType.Steuerfall steuerfall;

    public String getMeldejahr() {
        return meldejahr;
    }

    public void setMeldejahr(String value) {
        this.meldejahr = value;
    }

    public BetroffenerFallCType.Steuerfall getSteuerfall() {
        return steuerfall;
    }

    public void setSteuerfall(BetroffenerFallCType.Steuerfall value) {
        this.steuerfall = value;
    }

    // An empty subclass of SteuerfallCType that gives the Steuerfall element an anonymous local
    // type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Steuerfall extends SteuerfallCType {

    }

}
