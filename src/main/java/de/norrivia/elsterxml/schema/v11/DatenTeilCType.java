package de.norrivia.elsterxml.schema.v11;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Data part of a Norrivia document: its Nutzdatenblock entries in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatenTeilCType", propOrder = {
        "nutzdatenblock"
})
public class DatenTeilCType {

    @XmlElement(name = "Nutzdatenblock", required = true)
    protected List<NutzdatenblockCType> nutzdatenblock;

    // No setter; the live list is created on first access.
    public List<NutzdatenblockCType> getNutzdatenblock() {
        if (nutzdatenblock == null) {
            nutzdatenblock = new ArrayList<NutzdatenblockCType>();
        }
        return this.nutzdatenblock;
    }
}
