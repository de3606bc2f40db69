/*
 * Holds the instruction of a storno. It shares its name with the km AnweisungCType but is a
 * separate type: it adds RefKmId, and its Art enum offers only STORNO. Fields marshal in the order
 * Art, KmId, RefKmId.
 */
package de.mivitec.rms.kmv.storno.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anweisung eines Stornos: Art, eigene KmId und die KmId der stornierten Kontrollmitteilung
 * (RefKmId).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnweisungCType", propOrder = {
    "art",
    "kmId",
    "refKmId"
})
public class AnweisungCType {

    @XmlElement(name = "Art", required = true)
    protected AnweisungArtSType art;
    @XmlElement(name = "KmId", required = true)
    protected String kmId;
    // Holds the KmId of the cancelled message. All three fields are required by the schema, but
    // none is checked on assignment.
    @XmlElement(name = "RefKmId", required = true)
    protected String refKmId;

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

    public String getRefKmId() {
        return refKmId;
    }

    public void setRefKmId(String value) {
        this.refKmId = value;
    }

}
