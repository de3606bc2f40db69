package de.norrivia.elsterxml.schema.v11;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Komplexer Datentyp, der die Kriterien einer Statusabfrage beinhaltet
 *
 *
 * <p>Java class for StatusabfrageRequestCType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusabfrageRequestCType", propOrder = {
    "bereitstellungsTickets"
})
public class StatusabfrageRequestCType {

    @XmlElement(name = "BereitstellungsTickets", required = true)
    protected BereitstellungsTickets bereitstellungsTickets;
    @XmlAttribute(name = "rolle")
    protected String rolle;

    /**
     * Gets the value of the bereitstellungsTickets property.
     *
     * @return
     *     possible object is
     *     {@link BereitstellungsTickets }
     *
     */
    public BereitstellungsTickets getBereitstellungsTickets() {
        return bereitstellungsTickets;
    }

    /**
     * Sets the value of the bereitstellungsTickets property.
     *
     * @param value
     *     allowed object is
     *     {@link BereitstellungsTickets }
     *
     */
    public void setBereitstellungsTickets(BereitstellungsTickets value) {
        // The setter does not enforce required=true and accepts null.
        this.bereitstellungsTickets = value;
    }

    /**
     * Gets the value of the rolle property, "empfaenger" if unset.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRolle() {
        // The default applies only on read. With field access the marshaller sees the null field
        // and writes no rolle attribute. Setting null restores the default, so callers cannot tell
        // an absent attribute from an explicit "empfaenger".
        if (rolle == null) {
            return "empfaenger";
        } else {
            return rolle;
        }
    }

    /**
     * Sets the value of the rolle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRolle(String value) {
        this.rolle = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "bereitstellungsTicket"
    })
    public static class BereitstellungsTickets {

        @XmlElement(name = "BereitstellungsTicket", required = true)
        protected List<String> bereitstellungsTicket;

        /**
         * Gets the value of the bereitstellungsTicket property.
         *
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the bereitstellungsTicket property.
         *
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getBereitstellungsTicket().add(newItem);
         * </pre>
         *
         *
         * <p>Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getBereitstellungsTicket() {
            // The list is created on first access, so the getter never returns null. An empty list
            // marshals as no BereitstellungsTicket elements, even though the schema marks them
            // required.
            if (bereitstellungsTicket == null) {
                bereitstellungsTicket = new ArrayList<String>();
            }
            return this.bereitstellungsTicket;
        }

    }

}
