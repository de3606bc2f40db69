/**
 * QUALIFIED puts every local element of this package into the protocol namespace.
 */
@XmlSchema(namespace = "http://www.elsterfachmethodik.de/protokollverfahren/version6/xmlschema", elementFormDefault = XmlNsForm.QUALIFIED)
package de.elsterfachmethodik.protokollverfahren.version6.xmlschema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
