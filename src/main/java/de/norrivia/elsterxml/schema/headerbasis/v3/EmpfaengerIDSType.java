package de.norrivia.elsterxml.schema.headerbasis.v3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the recipient ids of the headerbasis v3 schema. F names a tax office by its
 * four-digit number in the element text.
 */
@XmlType(name = "EmpfaengerIDSType", namespace = "http://www.norrivia.de/elsterxml/schema/headerbasis/v3")
@XmlEnum
@SuppressWarnings("all")
public enum EmpfaengerIDSType {

	@XmlEnumValue("L") L,
	@XmlEnumValue("F") F;

}
