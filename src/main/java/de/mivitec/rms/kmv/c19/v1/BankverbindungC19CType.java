package de.mivitec.rms.kmv.c19.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bankverbindung
 * 
 * <p>Java-Klasse für BankverbindungC19CType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BankverbindungC19CType", propOrder = {
    "kontoinhaber",
    "iban",
    "bic",
    "kreditinstitut"
})
public class BankverbindungC19CType {

    // required only marks the element as mandatory in a generated schema; JAXB does not reject a
    // null Kontoinhaber or IBAN at runtime unless a schema is set for validation.
    @XmlElement(name = "Kontoinhaber", required = true)
    protected String kontoinhaber;
    // The IBAN is stored as given; no length, checksum or spacing rule is applied in this class.
    @XmlElement(name = "IBAN", required = true)
    protected String iban;
    // BIC and Kreditinstitut are optional and are omitted from the output while null. Their output
    // order follows propOrder, not the order of these fields.
    @XmlElement(name = "BIC")
    protected String bic;
    @XmlElement(name = "Kreditinstitut")
    protected String kreditinstitut;

    /**
     * Ruft den Wert der kontoinhaber-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKontoinhaber() {
        return kontoinhaber;
    }

    /**
     * Legt den Wert der kontoinhaber-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKontoinhaber(String value) {
        this.kontoinhaber = value;
    }

    /**
     * Ruft den Wert der iban-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIBAN() {
        return iban;
    }

    /**
     * Legt den Wert der iban-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIBAN(String value) {
        this.iban = value;
    }

    /**
     * Ruft den Wert der bic-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBIC() {
        return bic;
    }

    /**
     * Legt den Wert der bic-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBIC(String value) {
        this.bic = value;
    }

    /**
     * Ruft den Wert der kreditinstitut-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKreditinstitut() {
        return kreditinstitut;
    }

    /**
     * Legt den Wert der kreditinstitut-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKreditinstitut(String value) {
        this.kreditinstitut = value;
    }

}
