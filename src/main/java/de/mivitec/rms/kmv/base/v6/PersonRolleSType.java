package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Rolle der weiteren Person: VB (Vertretungsbefugter) oder FI (Firma).
 */
@XmlType(name = "PersonRolleSType")
@XmlEnum
public enum PersonRolleSType {

    VB,
    FI;

}
