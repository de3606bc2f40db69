/*
 * Holds the instruction of a new control message: its kind, where NEU is the only constant the
 * enum offers, and the KmId that identifies it.
 */
package de.mivitec.rms.kmv.km.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anweisung einer Kontrollmitteilung: Art und KmId.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnweisungCType", propOrder = {
    "art",
    "kmId"
})
public class AnweisungCType {

    @XmlElement(name = "Art", required = true)
    protected AnweisungArtSType art;
    // A plain string with no format check; the storno AnweisungCType refers back to it through
    // RefKmId.
    @XmlElement(name = "KmId", required = true)
    protected String kmId;

    public AnweisungArtSType getArt() {
        return art;
    }

    public void setArt(AnweisungArtSType value) {
        this.art = value;
    }

    public String getKmId() {
        return kmId;
    }

    public void setKmId(String value) {
        this.kmId = value;
    }

}
