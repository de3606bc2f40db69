package de.mivitec.rms.kmv.km.v6;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Art der Anweisung einer Kontrollmitteilung; eine neue Mitteilung ist NEU.
 */
@XmlType(name = "AnweisungArtSType")
@XmlEnum
public enum AnweisungArtSType {

    NEU;

}
