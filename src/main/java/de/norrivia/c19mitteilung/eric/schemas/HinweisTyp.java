package de.norrivia.c19mitteilung.eric.schemas;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A hint of the ERiC return buffer; nothing reads its content, so it has no members.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HinweisTyp")
public class HinweisTyp {
}
