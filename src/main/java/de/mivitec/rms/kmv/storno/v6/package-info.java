/**
 * Puts this package's JAXB types and their local elements into the storno namespace.
 */
@XmlSchema(namespace = "http://mivitec.de/rms/kmv/storno/v6", elementFormDefault = XmlNsForm.QUALIFIED)
package de.mivitec.rms.kmv.storno.v6;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
