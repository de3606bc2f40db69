package de.mivitec.rms.kmv.c19.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Angaben zu Zahlungen oder Entgelte
 * 
 * <p>Java-Klasse für ZahlungC19CType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZahlungC19CType", propOrder = {
    "datum",
    "entstehung",
    "betrag"
})
public class ZahlungC19CType {

    // All three elements are marked required, yet nothing here rejects null; a null field is
    // simply left out of the output.
    @XmlElement(name = "Datum", required = true)
    protected String datum;
    // Entstehung follows Datum in the output because of propOrder.
    @XmlElement(name = "Entstehung", required = true)
    protected String entstehung;
    // Betrag is text, not a number, so it is written exactly as set; no rounding, decimal
    // separator or currency handling happens in this class.
    @XmlElement(name = "Betrag", required = true)
    protected String betrag;

    /**
     * Ruft den Wert der datum-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDatum() {
        return datum;
    }

    /**
     * Legt den Wert der datum-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDatum(String value) {
        this.datum = value;
    }

    /**
     * Ruft den Wert der entstehung-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntstehung() {
        return entstehung;
    }

    /**
     * Legt den Wert der entstehung-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntstehung(String value) {
        this.entstehung = value;
    }

    /**
     * Ruft den Wert der betrag-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBetrag() {
        return betrag;
    }

    /**
     * Legt den Wert der betrag-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBetrag(String value) {
        this.betrag = value;
    }

}
