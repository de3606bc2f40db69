/*
 * Holds a plain address of four strings, marshalled as Strasse, Hausnummer, PLZ and Ort in that
 * order. VerfasserCType uses it directly and BetroffenePersonCType uses it through its nested
 * Adresse subclass.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An address; only Ort is required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdresseCType", propOrder = {
    "strasse",
    "hausnummer",
    "plz",
    "ort"
})
public class AdresseCType {

    @XmlElement(name = "Strasse")
    protected String strasse;
    @XmlElement(name = "Hausnummer")
    protected String hausnummer;
    // Held as a String, so a postal code like 01234 keeps its leading zero.
    @XmlElement(name = "PLZ")
    protected String plz;
    @XmlElement(name = "Ort", required = true)
    protected String ort;

    public String getStrasse() {
        return strasse;
    }

    public void setStrasse(String value) {
        this.strasse = value;
    }

    public String getHausnummer() {
        return hausnummer;
    }

    public void setHausnummer(String value) {
        this.hausnummer = value;
    }

    // The accessors are named getPLZ/setPLZ while the field is plz; with FIELD access, JAXB binds
    // the field, not these methods.
    public String getPLZ() {
        return plz;
    }

    public void setPLZ(String value) {
        this.plz = value;
    }

    public String getOrt() {
        return ort;
    }

    public void setOrt(String value) {
        this.ort = value;
    }

}
