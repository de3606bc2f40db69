/*
 * Groups the three editor tabs of one control notice (author, affected case, C19 data) and
 * forwards load, save, change, validation and read-only calls to each of them. A null notice is
 * passed on as null parts, so the same object can start empty or be refilled later. Saving puts
 * the three parts back into a KontrollmitteilungCType, or yields null when every part is empty.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.mivitec.rms.kmv.base.v6.BetroffenerFallCType;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;
import de.mivitec.rms.kmv.c19.v1.C19CType;
import de.mivitec.rms.kmv.km.v6.KontrollmitteilungCType;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;

import javax.xml.datatype.DatatypeConfigurationException;

public class Kontrollmitteilung
{
	/**
	 * Tab order is fixed by the constructor: author, affected case, C19.
	 */
	private final List<Tab> tabs = new ArrayList<>();
	private final Verfasser verfasser;
	private final BetroffenerFall betroffenerFall;
	private final C19 c19;
	
	public Kontrollmitteilung(KontrollmitteilungCType value,
			NDHEmpfaengerCType empfaenger,
			Eric eric)
	{
		this.verfasser = new Verfasser("Verfasser", value != null ? value.getVerfasser() : null, eric);
		this.verfasser.setTooltip(new Tooltip("Der Verfasser ist die auszahlende Stelle"));
		this.betroffenerFall = new BetroffenerFall(value != null ? value.getBetroffenerFall() : null, empfaenger, eric);
		this.c19 = new C19(value != null ? value.getC19() : null, eric);
		tabs.add(this.verfasser);
		tabs.add(this.betroffenerFall);
		tabs.add(this.c19);
	}
	
	/**
	 * Reuses the existing tabs; a null value clears all three through their own null handling.
	 */
	public void load(KontrollmitteilungCType value, NDHEmpfaengerCType empfaenger)
	{
		this.verfasser.load(value != null ? value.getVerfasser() : null);
		this.betroffenerFall.load(value != null ? value.getBetroffenerFall() : null, empfaenger);
		this.c19.load(value != null ? value.getC19() : null);
	}
	
	public KontrollmitteilungCType save(NDHEmpfaengerCType empfaenger) throws IntrospectionException, InvocationTargetException, IllegalAccessException, DatatypeConfigurationException
	{
		VerfasserCType verfasser = this.verfasser.save();
		BetroffenerFallCType betroffenerFall = this.betroffenerFall.save(empfaenger);
		C19CType c19 = this.c19.save();
		// Only when all three parts return null is the notice treated as empty. If even one part
		// has data, the result is built and the empty parts are set as null.
		if (verfasser == null && betroffenerFall == null && c19 == null)
		{
			// Kontrollmitteilung ist leer
			return null;
		}
		else
		{
			KontrollmitteilungCType result = new KontrollmitteilungCType();
			result.setVerfasser(verfasser);
			result.setBetroffenerFall(betroffenerFall);
			result.setC19(c19);
			
			return result;
		}
	}
	
	public boolean hasChanged()
	{
		// All three hasChanged calls are evaluated as arguments before anyOf runs.
		return Validators.anyOf(verfasser.hasChanged(), betroffenerFall.hasChanged(), c19.hasChanged());
	}
	
	public boolean validate()
	{
		// Each tab's validate runs, even if an earlier one fails, because the arguments are
		// evaluated first.
		return Validators.allOf(verfasser.validate(), betroffenerFall.validate(), c19.validate());
	}
	
	public List<Tab> getTabs()
	{
		return tabs;
	}

	public void setReadonly(boolean state)
	{
		this.verfasser.setReadonly(state);
		this.betroffenerFall.setReadonly(state);
		this.c19.setReadonly(state);		
	}
}
