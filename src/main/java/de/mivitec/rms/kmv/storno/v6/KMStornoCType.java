package de.mivitec.rms.kmv.storno.v6;

import de.norrivia.c19mitteilung.model.StringAdapter;
import de.mivitec.rms.kmv.base.v6.AuftragnehmerCType;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Oberelement des XML-Dokuments für das Storno einer Kontrollmitteilung
 * 
 * <p>Java-Klasse für KMStornoCType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KMStornoCType", propOrder = {
    "anweisung",
    "verfasser",
    "auftragnehmer",
    "vztr",
    "meldejahr",
    "zeitpunkt",
    "zeitraum",
    "empfaengerFA"
})
public class KMStornoCType {

    // Structure mirrors the Kontrollmitteilung header: Anweisung, then base elements, in propOrder
    // sequence. AnweisungCType here is this package's own class, not the one from the km package.
    @XmlElement(name = "Anweisung", required = true)
    protected AnweisungCType anweisung;
    @XmlElement(name = "Verfasser", namespace = "http://mivitec.de/rms/kmv/base/v6", required = true)
    protected VerfasserCType verfasser;
    @XmlElement(name = "Auftragnehmer", namespace = "http://mivitec.de/rms/kmv/base/v6")
    protected AuftragnehmerCType auftragnehmer;
    // Vztr and Meldejahr are years held as strings; gYear only names the schema type for schema
    // generation and does not validate the text, which passes through StringAdapter.
    @XmlElement(name = "Vztr", namespace = "http://mivitec.de/rms/kmv/base/v6")
    @XmlJavaTypeAdapter(StringAdapter.class)
    @XmlSchemaType(name = "gYear")
    protected String vztr;
    @XmlElement(name = "Meldejahr", namespace = "http://mivitec.de/rms/kmv/base/v6")
    @XmlJavaTypeAdapter(StringAdapter.class)
    @XmlSchemaType(name = "gYear")
    protected String meldejahr;
    // Zeitpunkt and Zeitraum are both optional and nothing here forbids setting both or neither;
    // each is written when non-null.
    @XmlElement(name = "Zeitpunkt", namespace = "http://mivitec.de/rms/kmv/base/v6")
    protected String zeitpunkt;
    // Zeitraum is written as an element with von and bis attributes and no text content.
    @XmlElement(name = "Zeitraum", namespace = "http://mivitec.de/rms/kmv/base/v6")
    protected Zeitraum zeitraum;
    // EmpfaengerFA has no namespace attribute, so unlike the surrounding base elements it takes
    // this package's namespace.
    @XmlElement(name = "EmpfaengerFA", required = true)
    protected String empfaengerFA;
    // version passes through StringAdapter; like kmArt it is omitted while null despite being
    // required.
    @XmlAttribute(name = "version", required = true)
    @XmlJavaTypeAdapter(StringAdapter.class)
    protected String version;
    // kmArt is a second required attribute next to version; it is a plain string without an
    // adapter, so its value is written as set.
    @XmlAttribute(name = "kmArt", required = true)
    protected String kmArt;

    /**
     * Ruft den Wert der anweisung-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link AnweisungCType }
     *     
     */
    public AnweisungCType getAnweisung() {
        return anweisung;
    }

    /**
     * Legt den Wert der anweisung-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link AnweisungCType }
     *     
     */
    public void setAnweisung(AnweisungCType value) {
        this.anweisung = value;
    }

    /**
     * Ruft den Wert der verfasser-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link VerfasserCType }
     *     
     */
    public VerfasserCType getVerfasser() {
        return verfasser;
    }

    /**
     * Legt den Wert der verfasser-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link VerfasserCType }
     *     
     */
    public void setVerfasser(VerfasserCType value) {
        this.verfasser = value;
    }

    /**
     * Ruft den Wert der auftragnehmer-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link AuftragnehmerCType }
     *     
     */
    public AuftragnehmerCType getAuftragnehmer() {
        return auftragnehmer;
    }

    /**
     * Legt den Wert der auftragnehmer-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link AuftragnehmerCType }
     *     
     */
    public void setAuftragnehmer(AuftragnehmerCType value) {
        this.auftragnehmer = value;
    }

    /**
     * Ruft den Wert der vztr-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVztr() {
        return vztr;
    }

    /**
     * Legt den Wert der vztr-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVztr(String value) {
        this.vztr = value;
    }

    /**
     * Ruft den Wert der meldejahr-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMeldejahr() {
        return meldejahr;
    }

    /**
     * Legt den Wert der meldejahr-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMeldejahr(String value) {
        this.meldejahr = value;
    }

    /**
     * Ruft den Wert der zeitpunkt-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZeitpunkt() {
        return zeitpunkt;
    }

    /**
     * Legt den Wert der zeitpunkt-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZeitpunkt(String value) {
        this.zeitpunkt = value;
    }

    /**
     * Ruft den Wert der zeitraum-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link KMStornoCType.Zeitraum }
     *     
     */
    public Zeitraum getZeitraum() {
        return zeitraum;
    }

    /**
     * Legt den Wert der zeitraum-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link KMStornoCType.Zeitraum }
     *     
     */
    public void setZeitraum(Zeitraum value) {
        this.zeitraum = value;
    }

    /**
     * Ruft den Wert der empfaengerFA-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmpfaengerFA() {
        return empfaengerFA;
    }

    /**
     * Legt den Wert der empfaengerFA-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmpfaengerFA(String value) {
        this.empfaengerFA = value;
    }

    /**
     * Ruft den Wert der version-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Legt den Wert der version-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Ruft den Wert der kmArt-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKmArt() {
        return kmArt;
    }

    /**
     * Legt den Wert der kmArt-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKmArt(String value) {
        this.kmArt = value;
    }

    /**
     * Zeitraum mit den Attributen von und bis.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Zeitraum {

        /**
         * von and bis are both plain strings; no ordering between them is checked, so a range
         * whose end precedes its start is passed on unchanged.
         */
        @XmlAttribute(name = "von", required = true)
        protected String von;
        /**
         * Being attributes, von and bis are written within the Zeitraum start tag; a null value
         * leaves the attribute out.
         */
        @XmlAttribute(name = "bis", required = true)
        protected String bis;

        /**
         * Ruft den Wert der von-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVon() {
            return von;
        }

        /**
         * Legt den Wert der von-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVon(String value) {
            this.von = value;
        }

        /**
         * Ruft den Wert der bis-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBis() {
            return bis;
        }

        /**
         * Legt den Wert der bis-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBis(String value) {
            this.bis = value;
        }

    }

}
