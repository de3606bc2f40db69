/*
 * Binds the XML type AbholungCType to a Java object for JAXB: four optional child elements plus a
 * set of attributes, each held in its own field. Because access is by field, JAXB reads and writes
 * the fields directly when unmarshalling and marshalling. The accessors therefore serve only Java
 * callers, and any default a getter returns never reaches the XML. The nested classes Anhaenge,
 * Anhang, Download and Metadaten bind the anonymous child element types, and Anhaenge owns a list
 * of Anhang entries. Instances are plain mutable holders that do no checks on the values set.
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
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the output order of the child elements as Datenpaket, Download, Metadaten,
 * Anhaenge. A field left null is omitted from the output rather than written as an empty element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbholungCType", propOrder = {
        "datenpaket",
        "download",
        "metadaten",
        "anhaenge"
})
public class AbholungCType {

    // Datenpaket is carried as plain element text in a String, with no parsing or length check in
    // this class.
    @XmlElement(name = "Datenpaket")
    protected String datenpaket;
    @XmlElement(name = "Download")
    protected Download download;
    @XmlElement(name = "Metadaten")
    protected Metadaten metadaten;
    @XmlElement(name = "Anhaenge")
    protected Anhaenge anhaenge;
    // required only marks the attribute in the schema mapping. setId accepts null, and nothing in
    // this class rejects an object without an id.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "idnr")
    protected String idnr;
    @XmlAttribute(name = "lieferticket")
    protected String lieferticket;
    @XmlAttribute(name = "sendername")
    protected String sendername;
    @XmlAttribute(name = "bezeichnungnachricht")
    protected String bezeichnungnachricht;
    @XmlAttribute(name = "dokumenttyp")
    protected String dokumenttyp;
    // The year is kept as a String and passed through StringAdapter whenever it is read from or
    // written to XML. gYear only tells JAXB which schema type the attribute has.
    @XmlAttribute(name = "veranlagungsjahr")
    @XmlJavaTypeAdapter(StringAdapter.class)
    @XmlSchemaType(name = "gYear")
    protected String veranlagungsjahr;
    // The attribute shares the name metadaten with the child element held in the field metadaten,
    // so it needs its own Java field name. Being a Boolean, null means the attribute is absent,
    // and it is then not written.
    @XmlAttribute(name = "metadaten")
    protected Boolean metadatenAttribute;
    @XmlAttribute(name = "uebertragungsweg")
    protected String uebertragungsweg;
    @XmlAttribute(name = "encoding")
    protected String encoding;
    @XmlAttribute(name = "mandantennummer")
    protected String mandantennummer;
    @XmlAttribute(name = "steuernummer")
    protected String steuernummer;
    @XmlAttribute(name = "bescheiddatum")
    protected String bescheiddatum;
    @XmlAttribute(name = "geschaeftszeichen")
    protected String geschaeftszeichen;

    public String getDatenpaket() {
        return datenpaket;
    }

    public void setDatenpaket(String value) {
        this.datenpaket = value;
    }

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download value) {
        this.download = value;
    }

    public Metadaten getMetadaten() {
        return metadaten;
    }

    public void setMetadaten(Metadaten value) {
        this.metadaten = value;
    }

    public Anhaenge getAnhaenge() {
        return anhaenge;
    }

    public void setAnhaenge(Anhaenge value) {
        this.anhaenge = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getIdnr() {
        return idnr;
    }

    public void setIdnr(String value) {
        this.idnr = value;
    }

    public String getLieferticket() {
        return lieferticket;
    }

    public void setLieferticket(String value) {
        this.lieferticket = value;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String value) {
        this.sendername = value;
    }

    public String getBezeichnungnachricht() {
        return bezeichnungnachricht;
    }

    public void setBezeichnungnachricht(String value) {
        this.bezeichnungnachricht = value;
    }

    public String getDokumenttyp() {
        return dokumenttyp;
    }

    public void setDokumenttyp(String value) {
        this.dokumenttyp = value;
    }

    public String getVeranlagungsjahr() {
        return veranlagungsjahr;
    }

    public void setVeranlagungsjahr(String value) {
        this.veranlagungsjahr = value;
    }

    // Folds an absent attribute into false, so callers cannot tell a missing attribute from
    // metadaten="false". The field itself stays null, so marshalling still omits the attribute.
    public boolean isMetadatenAttribute() {
        if (metadatenAttribute == null) {
            return false;
        }
        return metadatenAttribute;
    }

    public void setMetadatenAttribute(Boolean value) {
        this.metadatenAttribute = value;
    }

    public String getUebertragungsweg() {
        return uebertragungsweg;
    }

    public void setUebertragungsweg(String value) {
        this.uebertragungsweg = value;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String value) {
        this.encoding = value;
    }

    public String getMandantennummer() {
        return mandantennummer;
    }

    public void setMandantennummer(String value) {
        this.mandantennummer = value;
    }

    public String getSteuernummer() {
        return steuernummer;
    }

    public void setSteuernummer(String value) {
        this.steuernummer = value;
    }

    public String getBescheiddatum() {
        return bescheiddatum;
    }

    public void setBescheiddatum(String value) {
        this.bescheiddatum = value;
    }

    public String getGeschaeftszeichen() {
        return geschaeftszeichen;
    }

    public void setGeschaeftszeichen(String value) {
        this.geschaeftszeichen = value;
    }

    // Groups the Anhang entries with a required version attribute. There is no setter for the
    // list, so entries are added through getAnhang.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "anhang"
    })
    public static class Anhaenge {

        // Each Anhang child element becomes one list entry, kept in document order.
        @XmlElement(name = "Anhang", required = true)
        protected List<Anhang> anhang;
        @XmlAttribute(name = "version", required = true)
        protected String version;

        // Creates the list on first call and returns the live instance, not a copy, so adding or
        // removing entries through it changes what gets marshalled. On an object unmarshalled
        // without Anhang children, this yields an empty list.
        public List<Anhang> getAnhang() {
            if (anhang == null) {
                anhang = new ArrayList<Anhang>();
            }
            return this.anhang;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String value) {
            this.version = value;
        }

        // Describes one attachment with three required child elements, written in the order
        // Dateibezeichnung, Dateityp, Dateiinhalt.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "dateibezeichnung",
                "dateityp",
                "dateiinhalt"
        })
        public static class Anhang {

            @XmlElement(name = "Dateibezeichnung", required = true)
            protected String dateibezeichnung;
            @XmlElement(name = "Dateityp", required = true)
            protected String dateityp;
            // Dateiinhalt holds the element text exactly as read, and no decoding of it happens in
            // this class.
            @XmlElement(name = "Dateiinhalt", required = true)
            protected String dateiinhalt;

            public String getDateibezeichnung() {
                return dateibezeichnung;
            }

            public void setDateibezeichnung(String value) {
                this.dateibezeichnung = value;
            }

            public String getDateityp() {
                return dateityp;
            }

            public void setDateityp(String value) {
                this.dateityp = value;
            }

            public String getDateiinhalt() {
                return dateiinhalt;
            }

            public void setDateiinhalt(String value) {
                this.dateiinhalt = value;
            }
        }
    }

    // Holds the optional child elements Url, Benutzer and Passwort as plain Strings, written in
    // that order whenever they are non-null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "url",
            "benutzer",
            "passwort"
    })
    public static class Download {

        @XmlElement(name = "Url")
        protected String url;
        @XmlElement(name = "Benutzer")
        protected String benutzer;
        @XmlElement(name = "Passwort")
        protected String passwort;

        public String getUrl() {
            return url;
        }

        public void setUrl(String value) {
            this.url = value;
        }

        public String getBenutzer() {
            return benutzer;
        }

        public void setBenutzer(String value) {
            this.benutzer = value;
        }

        public String getPasswort() {
            return passwort;
        }

        public void setPasswort(String value) {
            this.passwort = value;
        }
    }

    // Binds an element whose text content goes to value and whose two required attributes go to
    // art and coding. The text and the attributes are set independently of each other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "value"
    })
    public static class Metadaten {

        // XmlValue maps the element's own text content to this field, not a child element.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "art", required = true)
        protected String art;
        @XmlAttribute(name = "coding", required = true)
        protected String coding;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getArt() {
            return art;
        }

        public void setArt(String value) {
            this.art = value;
        }

        public String getCoding() {
            return coding;
        }

        public void setCoding(String value) {
            this.coding = value;
        }
    }
}
