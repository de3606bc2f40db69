package de.norrivia.elsterxml.schema.v11;

import de.norrivia.elsterxml.schema.headerbasis.v3.EmpfaengerIDSType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Recipient in the NutzdatenHeader. The text is the recipient itself, for id F the four-digit
 * number of the tax office.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NDHEmpfaengerCType", propOrder = {
        "value"
})
public class NDHEmpfaengerCType {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "id", required = true)
    protected EmpfaengerIDSType id;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public EmpfaengerIDSType getId() {
        return id;
    }

    public void setId(EmpfaengerIDSType value) {
        this.id = value;
    }
}
