/*
 * Describes the person a case concerns, marshalled as an optional NatPers, an optional NNatPers
 * and a required Adresse. The nested NatPers holds first name, name and birth date as strings. The
 * nested Adresse only subclasses AdresseCType, so the element gets an anonymous local type.
 * SteuerfallCType reaches this class through its BetroffenePerson subclass.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Betroffene Person: entweder eine natürliche (NatPers) oder eine nicht natürliche Person
 * (NNatPers), dazu ihre Anschrift.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BetroffenePersonCType", propOrder = {
    "natPers",
    "nNatPers",
    "adresse"
})
public class BetroffenePersonCType {

    // NatPers and NNatPers are a choice in the schema; nothing here stops both being set.
    @XmlElement(name = "NatPers")
    protected BetroffenePersonCType.NatPers natPers;
    @XmlElement(name = "NNatPers")
    protected NichtNatuerlichePersonCType nNatPers;
    // Required by the schema, yet the setter takes null; marshalling a null address omits the
    // element.
    @XmlElement(name = "Adresse", required = true)
    protected BetroffenePersonCType.Adresse adresse;

    public BetroffenePersonCType.NatPers getNatPers() {
        return natPers;
    }

    public void setNatPers(BetroffenePersonCType.NatPers value) {
        this.natPers = value;
    }

    public NichtNatuerlichePersonCType getNNatPers() {
        return nNatPers;
    }

    public void setNNatPers(NichtNatuerlichePersonCType value) {
        this.nNatPers = value;
    }

    public BetroffenePersonCType.Adresse getAdresse() {
        return adresse;
    }

    public void setAdresse(BetroffenePersonCType.Adresse value) {
        this.adresse = value;
    }

    // The body is empty because all four address fields come from AdresseCType; the empty XmlType
    // name makes this an anonymous type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Adresse extends AdresseCType {

    }

    // Has the same three fields as WeiterePersonCType.NatPers but is a separate class, so one
    // cannot be assigned to the other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "vorname",
        "name",
        "geburtsdatum"
    })
    public static class NatPers {

        @XmlElement(name = "Vorname", required = true)
        protected String vorname;
        @XmlElement(name = "Name", required = true)
        protected String name;
        // yyyyMMdd
        @XmlElement(name = "Geburtsdatum")
        protected String geburtsdatum;

        public String getVorname() {
            return vorname;
        }

        public void setVorname(String value) {
            this.vorname = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getGeburtsdatum() {
            return geburtsdatum;
        }

        public void setGeburtsdatum(String value) {
            this.geburtsdatum = value;
        }

    }

}
