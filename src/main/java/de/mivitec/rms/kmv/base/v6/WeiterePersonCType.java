/*
 * Holds a further person in a Steuerfall: a required PersonRolleSType role, followed by a natural
 * person in NatPers or a non-natural one in NNatPers. The class does not tie the role to the
 * branch that is filled; any mix of role, natPers and nNatPers can be set and is marshalled as
 * given.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Weitere Person zum Steuerfall: ein Vertretungsbefugter (Rolle VB, NatPers) oder eine Firma
 * (Rolle FI, NNatPers).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeiterePersonCType", propOrder = {
    "rolle",
    "natPers",
    "nNatPers"
})
public class WeiterePersonCType {

    // An enum, so only VB, FI or null can be assigned; null omits the element.
    @XmlElement(name = "Rolle", required = true)
    protected PersonRolleSType rolle;
    @XmlElement(name = "NatPers")
    protected WeiterePersonCType.NatPers natPers;
    @XmlElement(name = "NNatPers")
    protected NichtNatuerlichePersonCType nNatPers;

    public PersonRolleSType getRolle() {
        return rolle;
    }

    public void setRolle(PersonRolleSType value) {
        this.rolle = value;
    }

    public WeiterePersonCType.NatPers getNatPers() {
        return natPers;
    }

    public void setNatPers(WeiterePersonCType.NatPers value) {
        this.natPers = value;
    }

    public NichtNatuerlichePersonCType getNNatPers() {
        return nNatPers;
    }

    public void setNNatPers(NichtNatuerlichePersonCType value) {
        this.nNatPers = value;
    }

    // Has the same three fields as BetroffenePersonCType.NatPers, marshalled as Vorname, Name and
    // Geburtsdatum.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "vorname",
        "name",
        "geburtsdatum"
    })
    public static class NatPers {

        // Vorname and Name are required by the schema; only the birth date may be left out.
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
