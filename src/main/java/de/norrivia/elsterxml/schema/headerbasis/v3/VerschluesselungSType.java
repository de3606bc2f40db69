package de.norrivia.elsterxml.schema.headerbasis.v3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the Verschluesselung values of the headerbasis v3 schema.
 */
@XmlType(name = "VerschluesselungSType", namespace = "http://www.norrivia.de/elsterxml/schema/headerbasis/v3")
@XmlEnum
@SuppressWarnings("all")
public enum VerschluesselungSType {

	@XmlEnumValue("CMSEncryptedData") CMS_ENCRYPTED_DATA;

}
