package de.norrivia.elsterxml.schema.headerbasis.v3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the Ziel values (Bundesland) of the headerbasis v3 schema.
 */
@XmlType(name = "BundeslandSType", namespace = "http://www.norrivia.de/elsterxml/schema/headerbasis/v3")
@XmlEnum
@SuppressWarnings("all")
public enum BundeslandSType {

	@XmlEnumValue("CS") CS;

}
