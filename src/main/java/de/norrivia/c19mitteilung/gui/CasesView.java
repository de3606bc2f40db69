/*
 * Shows the saved cases as a flat, hidden-root tree of names with a state icon each, and reports
 * selection changes to one registered handler as a SelectEvent. A loadCases call rebuilds the
 * whole tree from the configuration and puts back the previously selected name. The handler may
 * call refuse on the event, which jumps back to the old item. The enableSelectHandler flag makes
 * these programmatic selection changes silent so the handler is not re-entered.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.model.Case;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.shape.Shape;

public class CasesView extends TreeView<String>
{
	/**
	 * When false, the next selection notification is swallowed and the flag is set back to true.
	 * It suppresses exactly one handler call, not a period of time.
	 */
	private boolean enableSelectHandler = true;
	private EventHandler<SelectEvent> selectCaseHandler;
	
	public CasesView()
	{
		// Every selection change, whether from the user or from code, goes through onSelectCase.
		getSelectionModel().selectedItemProperty().addListener(this::onSelectCase);
	}

	public void setOnSelectCase(EventHandler<SelectEvent> handler)
	{
		this.selectCaseHandler = handler;
	}
	
	private void onSelectCase(ObservableValue<? extends TreeItem<String>> changed, TreeItem<String> oldItem, TreeItem<String> newItem)
	{
		String oldValue = oldItem != null ? oldItem.getValue() : null;
		String newValue = newItem != null ? newItem.getValue() : null;
		// Fires unless both values are null. For example, "A"→null, null→"B" and "A"→"B" all pass,
		// while null→null does not.
		if ((oldValue != null && !oldValue.equals(newValue)) || newValue != null)
		{
			if (selectCaseHandler != null)
			{
				if (enableSelectHandler)
				{
					selectCaseHandler.handle(new SelectEvent(this, oldItem, newItem));
				}
				else
					enableSelectHandler = true;
			}
		}
	}
	
	private void rollback(TreeItem<String> oldItem)
	{
		// Auf die alte aktuelle Kontrollmitteilung zurücklenken (gegen Rekursion
		// darf der Select-Handler nicht aktiviert werden)
		this.enableSelectHandler = false;
		// The rollback does not notify anyone, so the handler sees no second event for the
		// reverted selection.
		getSelectionModel().select(oldItem);
	}
	
	public void updateCurrentIcon(Case caze)
	{
		// Expects a selected item, which must be the row for caze. With nothing selected,
		// getSelectedItem returns null.
		TreeItem<String> item = getSelectionModel().getSelectedItem();
		item.setGraphic(mapState(caze.getState(), caze.getStorno() != null, caze.isDeleted()));
	}

	public void loadCases(Configuration configuration)
	{
		try
		{
			// The selected name is stored rather than the item, because the items are recreated
			// below and only the name can find the new row.
			String old = getSelected();
			
			TreeItem<String> root = new TreeItem<>();
			
			Comparator<Case.Content> compare = 
					Comparator.comparing(c -> c.deleted, (x, y) -> -x.compareTo(y));
			compare.thenComparing(c -> c.name);
			
			// Each entry's file name is resolved under the configured cases directory, and its
			// metadata lookup adds zero or more Contents. The result is ordered by Content's own
			// compareTo.
			List<Case.Content> cases = 
					Case.list(configuration).map(Path::getFileName).map(Path::toString)
					.flatMap(s -> Case.getCaseMetaData(configuration.getCases().resolve(s)).stream())
					.sorted(Case.Content::compareTo)
					.collect(Collectors.toList());
			
			for (Case.Content content : cases)
			{
				TreeItem<String> item = new TreeItem<>(content.name);
				item.setGraphic(mapState(content.state, content.storno != null, content.deleted));
				root.getChildren().add(item);
			}
			
			// If setRoot changes the selection, the listener would otherwise report it to the
			// handler.
			this.enableSelectHandler = false;
			setRoot(root);
			setShowRoot(false);
			
			// Set again because the setRoot notification may already have used up the first
			// suppression.
			this.enableSelectHandler = false;
			select(old);
			// Turned back on explicitly in case select(old) caused no notification, for example
			// when the old name no longer exists.
			this.enableSelectHandler = true;
		}
		catch (IOException e)
		{
			;
		}
	}

	/**
	 * Chooses the row icon. The deleted flag overrides any state. Within ACCEPTED, an existing
	 * storno switches the check to an eraser. A state not listed gets no graphic (null).
	 */
	private Shape mapState(Case.State state, boolean stornoCreated, boolean deleted)
	{
		if (deleted)
			return Icons.getTrash();
		switch (state)
		{
		case EDIT:
			return Icons.getPencil();
		case SEND:
			return Icons.getEnvelope();
		case ACCEPTED:
			if (!stornoCreated)
				return Icons.getCheck();						
			else
				return Icons.getEraser();			
		case STORNO_SEND:
			return Icons.getEnvelopeX();
		case CANCELED:
			return Icons.getXCircle();
		case FINISHED:
			return Icons.getCheck();
		default:
			return null;
		}
	}

	public String getSelected()
	{
		TreeItem<String> selected = getSelectionModel().getSelectedItem();
		if (selected != null)
			return selected.getValue();
		else
			return null;
	}
	
	public void select(String name)
	{
		MultipleSelectionModel<TreeItem<String>> model = getSelectionModel();
		// Clears the selection; a name that cannot be found leaves the current selection
		// unchanged.
		if (name == null)
			model.select(null);		
		else
		{
			TreeItem<String> item = find(getRoot(), name);
			if (item != null)
				model.select(item);
		}
	}
	
	/**
	 * Depth-first search that also checks the node itself and returns the first match in child
	 * order, so with duplicate names the earliest row wins. The hidden root has a null value and
	 * never matches.
	 */
	private TreeItem<String> find(TreeItem<String> node, String name)
	{
		if (name.equals(node.getValue()))
			return node;
		else
		{
			for (TreeItem<String> child : node.getChildren())
			{
				TreeItem<String> found = find(child, name);
				if (found != null)
					return found;
			}
			return null;
		}
	}
	
	/**
	 * Carries both sides of a selection change plus the view it came from, so the receiver can
	 * read the new case name or undo the change.
	 */
	public static class SelectEvent extends Event
	{
		public static final EventType<SelectEvent> SELECT_EVENT_TYPE = 
				new EventType<>("SelectEvent");
		private final CasesView origin;
				
		private final TreeItem<String> oldItem;
		private final TreeItem<String> newItem;
		
		public SelectEvent(CasesView origin, TreeItem<String> oldItem, TreeItem<String> newItem)
		{
			super(SELECT_EVENT_TYPE);
			this.origin = origin;
			this.oldItem = oldItem;
			this.newItem = newItem;
		}

		public String getNewItem()
		{
			if (this.newItem != null)
			{
				return newItem.getValue();
			}
			else
				return null;
		}
		
		/**
		 * Puts the selection back on oldItem without raising another SelectEvent.
		 */
		public void refuse()
		{
			this.origin.rollback(oldItem);
		}
	}
}
