package de.mivitec.rms.kmv.storno.v6;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Art der Anweisung eines Stornos; immer STORNO.
 */
@XmlType(name = "AnweisungArtSType")
@XmlEnum
public enum AnweisungArtSType {

    STORNO;

}
