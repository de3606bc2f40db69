package de.mivitec.rms.kmv.km.v6;

import de.norrivia.c19mitteilung.model.StringAdapter;
import de.mivitec.rms.kmv.base.v6.AuftragnehmerCType;
import de.mivitec.rms.kmv.base.v6.BetroffenerFallCType;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;
import de.mivitec.rms.kmv.c19.v1.C19CType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Oberelement des XML-Dokuments für die Kontrollmitteilung
 * 
 * <p>Java-Klasse für KontrollmitteilungCType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KontrollmitteilungCType", propOrder = {
    "anweisung",
    "verfasser",
    "auftragnehmer",
    "betroffenerFall",
    "c19",
    "originalXML"
})
public class KontrollmitteilungCType {

    // Anweisung and OriginalXML carry no namespace attribute, so they take the namespace set for
    // this package, while the base and c19 elements below name theirs explicitly.
    @XmlElement(name = "Anweisung", required = true)
    protected AnweisungCType anweisung;
    // Output order is fixed by propOrder, so Verfasser always follows Anweisung whatever order the
    // setters are called in.
    @XmlElement(name = "Verfasser", namespace = "http://mivitec.de/rms/kmv/base/v6", required = true)
    protected VerfasserCType verfasser;
    // Auftragnehmer is optional; the other base elements are marked required but not enforced
    // without schema validation.
    @XmlElement(name = "Auftragnehmer", namespace = "http://mivitec.de/rms/kmv/base/v6")
    protected AuftragnehmerCType auftragnehmer;
    @XmlElement(name = "BetroffenerFall", namespace = "http://mivitec.de/rms/kmv/base/v6", required = true)
    protected BetroffenerFallCType betroffenerFall;
    // C19 is optional and comes from the c19 v1 namespace; its own child elements are qualified by
    // that package's settings.
    @XmlElement(name = "C19", namespace = "http://mivitec.de/rms/kmv/c19/v1")
    protected C19CType c19;
    // OriginalXML is a string, so any markup in it is escaped on output and not embedded as XML.
    @XmlElement(name = "OriginalXML")
    protected String originalXML;
    // The version attribute is marked required but stays null, and is then omitted, until set; it
    // passes through StringAdapter in both directions.
    @XmlAttribute(name = "version", required = true)
    @XmlJavaTypeAdapter(StringAdapter.class)
    protected String version;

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
     * Ruft den Wert der betroffenerFall-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link BetroffenerFallCType }
     *     
     */
    public BetroffenerFallCType getBetroffenerFall() {
        return betroffenerFall;
    }

    /**
     * Legt den Wert der betroffenerFall-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link BetroffenerFallCType }
     *     
     */
    public void setBetroffenerFall(BetroffenerFallCType value) {
        this.betroffenerFall = value;
    }

    /**
     * Ruft den Wert der c19-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link C19CType }
     *     
     */
    public C19CType getC19() {
        return c19;
    }

    /**
     * Legt den Wert der c19-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link C19CType }
     *     
     */
    public void setC19(C19CType value) {
        this.c19 = value;
    }

    /**
     * Ruft den Wert der originalXML-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalXML() {
        return originalXML;
    }

    /**
     * Legt den Wert der originalXML-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalXML(String value) {
        this.originalXML = value;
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

}
