package de.norrivia.elsterxml.schema.v11;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Komplexer Datentyp, der die Antwort einer Statusabfrage beinhaltet.
 *
 *
 * <p>Java class for StatusabfrageResponseCType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusabfrageResponseCType", propOrder = {
    "bereitstellung"
})
public class StatusabfrageResponseCType {

    // The element is required in the schema but kept as a list. A response may carry any number of
    // Bereitstellung entries, written in list order.
    @XmlElement(name = "Bereitstellung", required = true)
    protected List<Bereitstellung> bereitstellung;

    /**
     * Gets the value of the bereitstellung property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bereitstellung property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getBereitstellung().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link StatusabfrageResponseCType.Bereitstellung }
     *
     *
     */
    public List<Bereitstellung> getBereitstellung() {
        // The list is created on first access, so the getter never returns null and callers add
        // entries through the returned list. An untouched response marshals with no Bereitstellung
        // element.
        if (bereitstellung == null) {
            bereitstellung = new ArrayList<Bereitstellung>();
        }
        return this.bereitstellung;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ticket",
        "status",
        "bekanntgabeVorgangsId",
        "eMailVersandZeitpunkt",
        "abrufZeitpunkt",
        "loeschZeitpunkt"
    })
    public static class Bereitstellung {

        // This is the only element here without an explicit name, so its XML tag is the field
        // name, lowercase "ticket". Renaming the field changes the element it reads and writes.
        @XmlElement(required = true)
        protected String ticket;
        // Status is a free String; no set of allowed values is checked here.
        @XmlElement(name = "Status", required = true)
        protected String status;
        // The elements from here on are optional and stay null when absent from the XML.
        @XmlElement(name = "BekanntgabeVorgangsId")
        protected String bekanntgabeVorgangsId;
        // The field keeps the lowercase e of eMail because propOrder refers to it by that exact
        // name. The XML tag comes from the annotation as EMailVersandZeitpunkt. A field renamed
        // without updating propOrder breaks context creation.
        @XmlElement(name = "EMailVersandZeitpunkt")
        protected String eMailVersandZeitpunkt;
        // Timestamps are kept as plain Strings; nothing here parses or checks their format.
        @XmlElement(name = "AbrufZeitpunkt")
        protected String abrufZeitpunkt;
        @XmlElement(name = "LoeschZeitpunkt")
        protected String loeschZeitpunkt;

        /**
         * Gets the value of the ticket property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getTicket() {
            return ticket;
        }

        /**
         * Sets the value of the ticket property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setTicket(String value) {
            this.ticket = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStatus() {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStatus(String value) {
            this.status = value;
        }

        /**
         * Gets the value of the bekanntgabeVorgangsId property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getBekanntgabeVorgangsId() {
            return bekanntgabeVorgangsId;
        }

        /**
         * Sets the value of the bekanntgabeVorgangsId property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setBekanntgabeVorgangsId(String value) {
            this.bekanntgabeVorgangsId = value;
        }

        /**
         * Gets the value of the eMailVersandZeitpunkt property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getEMailVersandZeitpunkt() {
            return eMailVersandZeitpunkt;
        }

        /**
         * Sets the value of the eMailVersandZeitpunkt property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setEMailVersandZeitpunkt(String value) {
            this.eMailVersandZeitpunkt = value;
        }

        /**
         * Gets the value of the abrufZeitpunkt property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getAbrufZeitpunkt() {
            return abrufZeitpunkt;
        }

        /**
         * Sets the value of the abrufZeitpunkt property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setAbrufZeitpunkt(String value) {
            this.abrufZeitpunkt = value;
        }

        /**
         * Gets the value of the loeschZeitpunkt property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getLoeschZeitpunkt() {
            return loeschZeitpunkt;
        }

        /**
         * Sets the value of the loeschZeitpunkt property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setLoeschZeitpunkt(String value) {
            this.loeschZeitpunkt = value;
        }

    }

}
