/**
 * Sets the default XML namespace for this package's JAXB classes, so that child elements such as
 * Ort and Betrag are namespace-qualified.
 */
@XmlSchema(namespace = "http://mivitec.de/rms/kmv/c19/v1", elementFormDefault = XmlNsForm.QUALIFIED)
package de.mivitec.rms.kmv.c19.v1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
