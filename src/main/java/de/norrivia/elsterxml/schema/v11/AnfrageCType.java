/*
 * Binds the XML type AnfrageCType: a repeatable Id child element held as a list of AntwortIdCType,
 * plus optional attributes that narrow the request. JAXB fills and reads the fields directly, so
 * the defaults two getters supply for missing attributes exist only on the Java side and are never
 * written back. Callers build the Id list through getId and set attributes through the setters,
 * and nothing checks their values.
 */
package de.norrivia.elsterxml.schema.v11;

import de.norrivia.c19mitteilung.model.StringAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnfrageCType", propOrder = {
        "id"
})
public class AnfrageCType {

    // Each Id element maps to one AntwortIdCType in document order. If there are no Id elements,
    // the field stays null until getId is called.
    @XmlElement(name = "Id")
    protected List<AntwortIdCType> id;
    @XmlAttribute(name = "einschraenkung")
    protected String einschraenkung;
    @XmlAttribute(name = "von")
    protected String von;
    @XmlAttribute(name = "bis")
    protected String bis;
    @XmlAttribute(name = "veranlagungsjahr")
    @XmlJavaTypeAdapter(StringAdapter.class)
    @XmlSchemaType(name = "gYear")
    protected String veranlagungsjahr;
    @XmlAttribute(name = "steuerart")
    protected String steuerart;
    // finanzamt, and likewise max below, are plain Strings converted through StringAdapter on both
    // read and write.
    @XmlAttribute(name = "finanzamt")
    @XmlJavaTypeAdapter(StringAdapter.class)
    protected String finanzamt;
    @XmlAttribute(name = "bundesland")
    protected String bundesland;
    @XmlAttribute(name = "max")
    @XmlJavaTypeAdapter(StringAdapter.class)
    protected String max;
    @XmlAttribute(name = "anforderungsticket")
    protected String anforderungsticket;
    @XmlAttribute(name = "agstnr")
    protected String agstnr;
    @XmlAttribute(name = "schemaversion")
    protected String schemaversion;
    @XmlAttribute(name = "lieferticket")
    protected String lieferticket;
    @XmlAttribute(name = "idnr")
    protected String idnr;
    @XmlAttribute(name = "belegart")
    protected String belegart;
    @XmlAttribute(name = "geschaeftszeichen")
    protected String geschaeftszeichen;

    // Creates the list lazily and returns it live, so callers add entries to it; there is no
    // setter for replacing the list.
    public List<AntwortIdCType> getId() {
        if (id == null) {
            id = new ArrayList<AntwortIdCType>();
        }
        return this.id;
    }

    // Substitutes "alle" when the attribute is absent. The field stays null, so a marshalled
    // object still carries no einschraenkung attribute, and calling setEinschraenkung(null) brings
    // the default back.
    public String getEinschraenkung() {
        if (einschraenkung == null) {
            return "alle";
        } else {
            return einschraenkung;
        }
    }

    public void setEinschraenkung(String value) {
        this.einschraenkung = value;
    }

    public String getVon() {
        return von;
    }

    public void setVon(String value) {
        this.von = value;
    }

    public String getBis() {
        return bis;
    }

    public void setBis(String value) {
        this.bis = value;
    }

    public String getVeranlagungsjahr() {
        return veranlagungsjahr;
    }

    public void setVeranlagungsjahr(String value) {
        this.veranlagungsjahr = value;
    }

    public String getSteuerart() {
        return steuerart;
    }

    public void setSteuerart(String value) {
        this.steuerart = value;
    }

    public String getFinanzamt() {
        return finanzamt;
    }

    public void setFinanzamt(String value) {
        this.finanzamt = value;
    }

    public String getBundesland() {
        return bundesland;
    }

    public void setBundesland(String value) {
        this.bundesland = value;
    }

    // When max is absent, returns whatever a fresh StringAdapter produces from the text "100",
    // building a new adapter on each such call. A set value is returned unchanged, and the field
    // itself is never filled in by this getter.
    public String getMax() {
        if (max == null) {
            return new StringAdapter().unmarshal("100");
        }
        return max;
    }

    public void setMax(String value) {
        this.max = value;
    }

    public String getAnforderungsticket() {
        return anforderungsticket;
    }

    public void setAnforderungsticket(String value) {
        this.anforderungsticket = value;
    }

    public String getAgstnr() {
        return agstnr;
    }

    public void setAgstnr(String value) {
        this.agstnr = value;
    }

    public String getSchemaversion() {
        return schemaversion;
    }

    public void setSchemaversion(String value) {
        this.schemaversion = value;
    }

    public String getLieferticket() {
        return lieferticket;
    }

    public void setLieferticket(String value) {
        this.lieferticket = value;
    }

    public String getIdnr() {
        return idnr;
    }

    public void setIdnr(String value) {
        this.idnr = value;
    }

    public String getBelegart() {
        return belegart;
    }

    public void setBelegart(String value) {
        this.belegart = value;
    }

    public String getGeschaeftszeichen() {
        return geschaeftszeichen;
    }

    public void setGeschaeftszeichen(String value) {
        this.geschaeftszeichen = value;
    }
}
