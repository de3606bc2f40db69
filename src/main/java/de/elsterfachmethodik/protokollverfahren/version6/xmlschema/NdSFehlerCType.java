/*
 * Holds one error reported for a Nutzdatenblock as a pair of strings, read from FehlerNummer and
 * then FehlerText. NutzdatenBlockStatusCType collects these in its NdSFehler list.
 */
package de.elsterfachmethodik.protokollverfahren.version6.xmlschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Ein Fehler zu einem Nutzdatenblock: Fehlernummer und Fehlertext.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NdSFehlerCType", propOrder = {
    "fehlerNummer",
    "fehlerText"
})
public class NdSFehlerCType {

    // Kept as a String, so an error number is compared as text, not as a number.
    @XmlElement(name = "FehlerNummer", required = true)
    protected String fehlerNummer;
    @XmlElement(name = "FehlerText", required = true)
    protected String fehlerText;

    public String getFehlerNummer() {
        return fehlerNummer;
    }

    public void setFehlerNummer(String value) {
        this.fehlerNummer = value;
    }

    public String getFehlerText() {
        return fehlerText;
    }

    public void setFehlerText(String value) {
        this.fehlerText = value;
    }

}
