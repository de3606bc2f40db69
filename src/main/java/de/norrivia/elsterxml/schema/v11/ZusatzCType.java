package de.norrivia.elsterxml.schema.v11;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Additional information of the TransferHeader, one Info element per entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZusatzCType", propOrder = {
        "info"
})
public class ZusatzCType {

    @XmlElement(name = "Info", required = true)
    protected List<String> info;

    // No setter; the live list is created on first access.
    public List<String> getInfo() {
        if (info == null) {
            info = new ArrayList<String>();
        }
        return this.info;
    }
}
