/*
 * Holds the author of a message: a required name plus a required AdresseCType. The base
 * ObjectFactory can wrap it as a standalone Verfasser element.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Verfasser der Kontrollmitteilung (die auszahlende Stelle) mit Anschrift.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerfasserCType", propOrder = {
    "name",
    "verfasserAdresse"
})
public class VerfasserCType {

    @XmlElement(name = "Name", required = true)
    protected String name;
    // Typed as AdresseCType directly, not as a nested subclass, so the element uses the named
    // address type.
    @XmlElement(name = "VerfasserAdresse", required = true)
    protected AdresseCType verfasserAdresse;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public AdresseCType getVerfasserAdresse() {
        return verfasserAdresse;
    }

    public void setVerfasserAdresse(AdresseCType value) {
        this.verfasserAdresse = value;
    }

}
