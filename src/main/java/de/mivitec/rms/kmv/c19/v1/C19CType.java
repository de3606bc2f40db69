package de.mivitec.rms.kmv.c19.v1;

import de.norrivia.c19mitteilung.model.StringAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Allgemeine Daten zum Unternehmen
 * 
 * <p>Java-Klasse für C19CType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "C19CType", propOrder = {
    "zahlung",
    "bankverbindung",
    "gruendungsDat",
    "rechtsform",
    "branche",
    "handelsregisterNr",
    "freiberuflich",
    "antrag"
})
public class C19CType {

    // Zahlung may repeat; each list entry becomes one Zahlung element, in list order. There is no
    // setter, so callers fill the list through getZahlung().
    @XmlElement(name = "Zahlung", required = true)
    protected List<ZahlungC19CType> zahlung;
    // Bankverbindung is written as a nested element of type BankverbindungC19CType; a null
    // reference is simply omitted.
    @XmlElement(name = "Bankverbindung", required = true)
    protected BankverbindungC19CType bankverbindung;
    // Dates in this type are plain strings, so format checks have to happen before they are set.
    @XmlElement(name = "GruendungsDat")
    protected String gruendungsDat;
    @XmlElement(name = "Rechtsform")
    protected String rechtsform;
    @XmlElement(name = "Branche")
    protected String branche;
    @XmlElement(name = "HandelsregisterNr")
    protected String handelsregisterNr;
    // Boolean rather than boolean, so a missing Freiberuflich element stays null and is distinct
    // from false.
    @XmlElement(name = "Freiberuflich")
    protected Boolean freiberuflich;
    @XmlElement(name = "Antrag")
    protected AntragC19CType antrag;
    // version is an attribute of the C19 element rather than a child element, and its text passes
    // through StringAdapter when read and written.
    @XmlAttribute(name = "version", required = true)
    @XmlJavaTypeAdapter(StringAdapter.class)
    protected String version;

    /**
     * Gets the value of the zahlung property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the zahlung property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getZahlung().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ZahlungC19CType }
     * 
     * 
     */
    public List<ZahlungC19CType> getZahlung() {
        // Created lazily so callers never get null. Since JAXB reads the field directly, a list
        // that was never touched stays null, and an empty list produces no Zahlung elements at
        // all, even though the element is marked required.
        if (zahlung == null) {
            zahlung = new ArrayList<ZahlungC19CType>();
        }
        return this.zahlung;
    }

    /**
     * Ruft den Wert der bankverbindung-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link BankverbindungC19CType }
     *     
     */
    public BankverbindungC19CType getBankverbindung() {
        return bankverbindung;
    }

    /**
     * Legt den Wert der bankverbindung-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link BankverbindungC19CType }
     *     
     */
    public void setBankverbindung(BankverbindungC19CType value) {
        this.bankverbindung = value;
    }

    /**
     * Ruft den Wert der gruendungsDat-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGruendungsDat() {
        return gruendungsDat;
    }

    /**
     * Legt den Wert der gruendungsDat-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGruendungsDat(String value) {
        this.gruendungsDat = value;
    }

    /**
     * Ruft den Wert der rechtsform-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRechtsform() {
        return rechtsform;
    }

    /**
     * Legt den Wert der rechtsform-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRechtsform(String value) {
        this.rechtsform = value;
    }

    /**
     * Ruft den Wert der branche-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBranche() {
        return branche;
    }

    /**
     * Legt den Wert der branche-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBranche(String value) {
        this.branche = value;
    }

    /**
     * Ruft den Wert der handelsregisterNr-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHandelsregisterNr() {
        return handelsregisterNr;
    }

    /**
     * Legt den Wert der handelsregisterNr-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHandelsregisterNr(String value) {
        this.handelsregisterNr = value;
    }

    /**
     * Ruft den Wert der freiberuflich-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFreiberuflich() {
        // Named isX despite returning Boolean; JAXB is unaffected because it binds the field, not
        // this getter.
        return freiberuflich;
    }

    /**
     * Legt den Wert der freiberuflich-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFreiberuflich(Boolean value) {
        this.freiberuflich = value;
    }

    /**
     * Ruft den Wert der antrag-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link AntragC19CType }
     *     
     */
    public AntragC19CType getAntrag() {
        return antrag;
    }

    /**
     * Legt den Wert der antrag-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link AntragC19CType }
     *     
     */
    public void setAntrag(AntragC19CType value) {
        this.antrag = value;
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
