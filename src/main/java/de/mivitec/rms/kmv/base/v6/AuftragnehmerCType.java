package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The contractor; nothing sets one, so the type has no members.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuftragnehmerCType")
public class AuftragnehmerCType {

}
