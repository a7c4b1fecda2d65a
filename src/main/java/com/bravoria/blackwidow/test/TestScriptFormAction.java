/*
 * Records and replays filling in and acting on an HTML form. The recorded form is a Vector of
 * ActionElement fields plus a Match that tells which of several look-alike forms on the page was
 * used. A page form counts as the same form when every non-hidden recorded field has a same-named
 * field in it. play collects such forms and picks one by match number. It then writes each changed
 * recorded value into the same-named page field and hands the form to performAction, which
 * subclasses implement.
 */
package com.bravoria.blackwidow.test;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;

/**
 * TestScriptFormAction class contains all information and utility methods needed to
 * record and play user interaction with original HTMLForm HTML element, e.g to
 * populate, and submit data
 */
public abstract class TestScriptFormAction extends TestScriptAction {

	private Vector actionElements;
	/**
	 * The recorded form's 1-based position among matching forms on the page, and how many matched.
	 */
	private Match match;

	/**
	 * Leaves actionElements and match null; a subclass using it must set them before clone,
	 * persist or play.
	 */
	public TestScriptFormAction() {
	}
	public TestScriptFormAction(
		HTMLFormElement form,
		HTMLDocument document,
		DOMContext domContext,
		Vector actionElements) {
		// The parameter actionElements shadows the field: the field is built from the form's
		// current elements, and markChangedElements compares it position by position with the
		// passed Vector.
		super(domContext);
		getOptions().setName("HTMLForm");
		this.actionElements = convertToActionElements(form.getElements());
		this.match = createMatchData(document, form);
		markChangedElements(actionElements);
	}
	/**
	 * Element 0 is the form itself, carrying "match"; the rest are its fields, and any that
	 * createActionElement turns into null are dropped.
	 */
	public TestScriptFormAction(Element[] actionElements) {
		super(actionElements[0]);
		getOptions().setName("HTMLForm");
		this.match = new Match(actionElements[0].getAttribute("match"));
		this.actionElements = new Vector();
		for (int i = 1; i < actionElements.length; i++) {
			ActionElement action =
				ActionElement.createActionElement(actionElements[i]);
			if (action != null) {
				this.actionElements.addElement(action);
			}
		}
	}
	public Object clone() {
		TestScriptFormAction cloned = (TestScriptFormAction) super.clone();
		Vector cloneActions = new Vector();
		Enumeration actions = actionElements.elements();
		while (actions.hasMoreElements()) {
			ActionElement childNode = (ActionElement) actions.nextElement();
			cloneActions.addElement(childNode.clone());
		}
		cloned.actionElements = cloneActions;
		cloned.match = (Match) match.clone();
		return cloned;
	}
	public Vector convertToActionElements(HTMLCollection elements) {
		Vector vector = new Vector();
		for (int i = 0; i < elements.getLength(); i++) {
			ActionElement child =
				ActionElement.createActionElement((HTMLElement) elements.item(i));
			if (child != null) {
				vector.addElement(child);
			}
		}
		return vector;
	}
	/**
	 * Counts the page forms passing sameForm and records this form's 1-based place among them;
	 * with three matching forms, the recorded one being second, the result is Match(2, 3). If the
	 * form itself fails sameForm, matchNumber stays 0.
	 */
	private Match createMatchData(HTMLDocument document, Node form) {
		int matchNumber = 0;
		int numberOfMatches = 0;
		HTMLCollection allForms = document.getForms();
		for (int j = 0; j < allForms.getLength(); j++) {
			HTMLFormElement currentForm = (HTMLFormElement) allForms.item(j);
			if (sameForm(currentForm.getElements())) {
				numberOfMatches++;
				if (currentForm == form) {
					matchNumber = numberOfMatches;
				}
			}
		}
		return new Match(matchNumber, numberOfMatches);
	}
	/**
	 * Returns the first entry with the same name, so later entries sharing that name are never
	 * chosen.
	 */
	private ActionElement getAction(
		Vector actionElements,
		ActionElement domFormElement) {
		Enumeration eventsEnum = actionElements.elements();
		while (eventsEnum.hasMoreElements()) {
			ActionElement action = (ActionElement) eventsEnum.nextElement();
			if (action.getName().equals(domFormElement.getName())) {
				return action;
			}
		}
		return null;
	}
	public Vector getActionElements() {
		return actionElements;
	}
	private boolean isElementFound(
		Vector formElements,
		ActionElement action) {
		if (getAction(formElements, action) == null) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Walks by index, so formElements needs at least as many entries as actionElements or
	 * elementAt throws ArrayIndexOutOfBoundsException.
	 */
	private void markChangedElements(Vector formElements) {
		for (int i = 0; i < actionElements.size(); i++) {
			ActionElement action = (ActionElement) actionElements.elementAt(i);
			ActionElement recordedAction = (ActionElement) formElements.elementAt(i);
			if (action.equals(recordedAction)) {
				action.setChanged(false);
			} else {
				action.setChanged(true);
			}
		}
	}
	abstract void performAction(HTMLFormElement form);
	/**
	 * Fields become children of the form element in actionElements order, the layout that
	 * loadActions and the Element[] constructor read back.
	 */
	public void persist(String fileName) throws Exception {
		PersistenceFacade persistenceFacade =
			PersistenceFacade.getInstance(fileName);
		Element formElement = persistenceFacade.createElement("form");
		super.persist(formElement);
		formElement.setAttribute("match", match.getMatchDesignation());
		persistenceFacade.addElement(formElement);
		Enumeration actions = actionElements.elements();
		while (actions.hasMoreElements()) {
			ActionElement action = (ActionElement) actions.nextElement();
			Element actionElement =
				persistenceFacade.createElement(action.getElementType());
			action.persist(actionElement);
			formElement.appendChild(actionElement);
		}
	}
	/**
	 * When one match was recorded, the first matching page form is played at once; otherwise all
	 * matching forms are gathered and the match number chooses among them.
	 */
	public boolean play(HTMLDocument document) {
		Vector forms = new Vector();
		HTMLCollection documentForms = document.getForms();
		for (int j = 0; j < documentForms.getLength(); j++) {
			HTMLFormElement form = (HTMLFormElement) documentForms.item(j);
			HTMLCollection formElements = form.getElements();
			if (sameForm(formElements)) {
				forms.addElement(new Object[] { form, formElements });
				if (match.getNumberOfMatches() == 1) {
					return playMatchingForm(forms);
				}
			}
		}
		return playMatchingForm(forms);
	}
	/**
	 * No candidate returns false, and a single candidate is played whatever the match number. With
	 * several, the match number is 1-based, so 2 plays forms.elementAt(1); a number above the
	 * count returns false.
	 */
	private boolean playMatchingForm(Vector forms) {
		if (forms.isEmpty()) {
			return false;
		} else if (forms.size() == 1) {
			Object[] items = (Object[]) forms.firstElement();
			populateForm((HTMLCollection) items[1]);
			performAction((HTMLFormElement) items[0]);
			return true;
		} else {
			int number = match.getMatchNumber();
			if (number <= forms.size()) {
				Object[] items = (Object[]) forms.elementAt(number - 1);
				populateForm((HTMLCollection) items[1]);
				performAction((HTMLFormElement) items[0]);
				return true;
			} else {
				return false;
			}
		}
	}
	/**
	 * Only recorded entries marked changed are written; page fields without a same-named recorded
	 * entry keep their current values.
	 */
	private void populateForm(HTMLCollection formElements) {
		for (int i = 0; i < formElements.getLength(); i++) {
			HTMLElement domFormElement = (HTMLElement) formElements.item(i);
			ActionElement domFormAction =
				ActionElement.createActionElement(domFormElement);
			if (domFormAction != null) {
				ActionElement documentAction = getAction(actionElements, domFormAction);
				if (documentAction != null && documentAction.isChanged()) {
					documentAction.populate(domFormElement);
				}
			}
		}
	}
	/**
	 * Hidden fields are skipped, and extra fields on the page are allowed, so only the visible
	 * recorded names must all be present.
	 */
	private boolean sameForm(HTMLCollection formElements) {
		Vector formActionelements = convertToActionElements(formElements);

		Enumeration passedActionElements = actionElements.elements();
		while (passedActionElements.hasMoreElements()) {
			ActionElement passedActionElement =
				(ActionElement) passedActionElements.nextElement();
			if (!(passedActionElement instanceof ActionElementHidden)) {
				if (!isElementFound(formActionelements, passedActionElement)) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Lists only the changed fields, one per line.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		Enumeration formActions = actionElements.elements();
		while (formActions.hasMoreElements()) {
			ActionElement action = (ActionElement) formActions.nextElement();
			if (action.isChanged()) {
				buffer.append(action.toString());
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}
}
