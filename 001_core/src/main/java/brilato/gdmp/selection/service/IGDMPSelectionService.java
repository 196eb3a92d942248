package brilato.gdmp.selection.service;

import brilato.gdmp.GDMPElements;

import java.util.Map;

/**
 * Keeps the group decision making problem selected in the application.
 */
public interface IGDMPSelectionService {

	/**
	 * May be null when nothing has been selected.
	 */
	public Map<GDMPElements, String> getSelection();

	public void setSelection(Map<GDMPElements, String> selection);
}
