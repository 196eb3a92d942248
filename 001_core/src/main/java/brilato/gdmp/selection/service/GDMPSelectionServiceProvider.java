/*
 * Holds the selected problem as one shared map reference, null until setSelection is first called;
 * the map is stored and returned as given, with no copy made.
 */
package brilato.gdmp.selection.service;

import brilato.gdmp.GDMPElements;

import java.util.Map;

/**
 * Default implementation for the Interface {@link IGDMPSelectionService}.
 */
public class GDMPSelectionServiceProvider implements IGDMPSelectionService {

	private Map<GDMPElements, String> selection = null;

	@Override
	public Map<GDMPElements, String> getSelection() {
		return selection;
	}

	@Override
	public void setSelection(Map<GDMPElements, String> selection) {
		this.selection = selection;
	}
}
