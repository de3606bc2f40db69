package de.norrivia.elsterxml.schema.headerbasis.v3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the Kompression values of the headerbasis v3 schema.
 */
@XmlType(name = "KompressionSType", namespace = "http://www.norrivia.de/elsterxml/schema/headerbasis/v3")
@XmlEnum
@SuppressWarnings("all")
public enum KompressionSType {

	@XmlEnumValue("GZIP") GZIP;

}
