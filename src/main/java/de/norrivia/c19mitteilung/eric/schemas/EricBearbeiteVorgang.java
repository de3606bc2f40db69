package de.norrivia.c19mitteilung.eric.schemas;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the ERiC return buffer of one transfer: rule check errors and hints in any order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fehlerRegelpruefungOrHinweis"
})
@XmlRootElement(name = "EricBearbeiteVorgang")
public class EricBearbeiteVorgang {

    // Each entry is a FehlerRegelpruefungTyp or a HinweisTyp, in document order.
    @XmlElements({
        @XmlElement(name = "FehlerRegelpruefung", type = FehlerRegelpruefungTyp.class),
        @XmlElement(name = "Hinweis", type = HinweisTyp.class)
    })
    protected List<Object> fehlerRegelpruefungOrHinweis;

    public List<Object> getFehlerRegelpruefungOrHinweis() {
        if (fehlerRegelpruefungOrHinweis == null) {
            fehlerRegelpruefungOrHinweis = new ArrayList<Object>();
        }
        return this.fehlerRegelpruefungOrHinweis;
    }

}
