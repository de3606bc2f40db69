/*
 * Holds a tax case: a required affected person and an optional further person, written in that
 * order. BetroffenerFallCType.Steuerfall extends this class.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Steuerfall: die betroffene Person und optional eine weitere Person.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SteuerfallCType", propOrder = {
    "betroffenePerson",
    "weiterePerson"
})
public class SteuerfallCType {

    @XmlElement(name = "BetroffenePerson", required = true)
    protected SteuerfallCType.BetroffenePerson betroffenePerson;
    // Optional; null means no WeiterePerson element is written.
    @XmlElement(name = "WeiterePerson")
    protected WeiterePersonCType weiterePerson;

    public SteuerfallCType.BetroffenePerson getBetroffenePerson() {
        return betroffenePerson;
    }

    public void setBetroffenePerson(SteuerfallCType.BetroffenePerson value) {
        this.betroffenePerson = value;
    }

    public WeiterePersonCType getWeiterePerson() {
        return weiterePerson;
    }

    public void setWeiterePerson(WeiterePersonCType value) {
        this.weiterePerson = value;
    }

    // An empty subclass that gives BetroffenePerson an anonymous local type while reusing every
    // field of BetroffenePersonCType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class BetroffenePerson extends BetroffenePersonCType {

    }

}
