/*
 * Reduces a non-natural person to one required string, the Firma. Both BetroffenePersonCType and
 * WeiterePersonCType use it as their NNatPers element.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Nicht natürliche Person, bezeichnet durch ihre Firma.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NichtNatuerlichePersonCType", propOrder = {
    "firma"
})
public class NichtNatuerlichePersonCType {

    // Required by the schema, but null is not rejected here.
    @XmlElement(name = "Firma", required = true)
    protected String firma;

    public String getFirma() {
        return firma;
    }

    public void setFirma(String value) {
        this.firma = value;
    }

}
